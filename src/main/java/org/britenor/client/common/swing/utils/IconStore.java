package org.britenor.client.common.swing.utils;

import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Images of the client; the logo is a blank placeholder.
 */
public class IconStore {

	/**
	 * A new ARGB image is fully transparent.
	 */
	public static final Image IMG_LOGO = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
}
