package org.apache.commons.lang3;

/**
 * Stand-in for commons-lang3's ArrayUtils with the one member the app calls. The served
 * commons-lang3 jar is not used because its StringUtils would clash with the StringUtils stand-in
 * beside this file.
 */
public class ArrayUtils {

	/** True when the array holds the value; false for a null array. */
	public static boolean contains(int[] array, int value) {
		if (array == null) {
			return false;
		}
		for (int item : array) {
			if (item == value) {
				return true;
			}
		}
		return false;
	}
}
