package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the JPEG encoder of com.sun.image.codec.jpeg (gone since Java 7): writes an image
 * as JPEG to the stream it was made for, through javax.imageio.
 */
public class JPEGImageEncoder {

	private final OutputStream out;

	JPEGImageEncoder(OutputStream out) {
		this.out = out;
	}

	/**
	 * Throws when javax.imageio has no JPEG writer for the image's type (e.g. one with alpha).
	 */
	public void encode(BufferedImage image) throws IOException {
		if (!ImageIO.write(image, "jpeg", out)) {
			throw new IOException("no JPEG writer for image type " + image.getType());
		}
	}
}
