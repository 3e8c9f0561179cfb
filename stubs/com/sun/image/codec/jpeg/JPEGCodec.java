package com.sun.image.codec.jpeg;

import java.io.OutputStream;

/**
 * Stand-in for the JPEG codec of com.sun.image.codec.jpeg, which Java 7 and later no longer have.
 * Only what Thumbnail calls: an encoder that writes JPEG to a stream, handing on to javax.imageio.
 */
public class JPEGCodec {

	public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
		return new JPEGImageEncoder(out);
	}
}
