package org.britenor.client.common.swing.utils;

import java.awt.Window;

/**
 * Window helpers of the client.
 */
public class SwingUIUtil {

	public static void centerWindow(Window window) {
		// Passing null centres the window on the screen; call this after pack() so the size is
		// known.
		window.setLocationRelativeTo(null);
	}
}
