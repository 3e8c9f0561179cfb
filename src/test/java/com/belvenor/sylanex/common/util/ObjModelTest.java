/*
 * Checks that ObjModel keeps face indices as ints, using a face that points past vertex 32767, the
 * largest short.
 */
package com.belvenor.sylanex.common.util;

import static org.junit.Assert.assertArrayEquals;

import java.io.BufferedReader;
import java.io.StringReader;

import org.junit.Test;

public class ObjModelTest {

	@Test
	public void aModelWithMoreVerticesThanAShortCountsIsRead() throws Exception {
		StringBuilder obj = new StringBuilder();
		for (int i = 0; i < 40000; i++) {
			obj.append("v ").append(i).append(" 0 0\n");
		}
		// OBJ indices start at 1, so 40000 reads back as 39999.
		obj.append("f 1 2 40000\n");

		ObjModel model = new ObjModel(new BufferedReader(new StringReader(obj.toString())));

		assertArrayEquals(new int[] {0, 1, 39999}, model.getIndicesInt());
	}
}
