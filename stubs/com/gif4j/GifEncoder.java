/*
 * STAND-IN: com.gif4j.GifEncoder is part of gif4j, a commercial GIF library that no package
 * registry serves. This stand-in holds only the member the suite calls (ImageUtil.scaleImage),
 * and hands the work on to javax.imageio's own GIF writer.
 */
package com.gif4j;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes images as GIF files through javax.imageio.
 */
public class GifEncoder {

	/**
	 * Writes the image to the file as a GIF.
	 */
	public static void encode(BufferedImage image, File output) throws IOException {
		if (!ImageIO.write(image, "gif", output)) {
			throw new IOException("no GIF writer for this image");
		}
	}
}
