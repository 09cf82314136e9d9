package org.britenor.client.common.swing.utils;

import javax.swing.JButton;

/**
 * Makes the client's buttons; their texts are the keys "button." + name.
 */
public class ButtonStore {

	public static JButton createDefaultToolbarButton(String name) {
		JButton button = new JButton(I18NUtil.getLocText("button." + name));
		// Not focusable, so clicking it leaves focus where it was.
		button.setFocusable(false);
		return button;
	}
}
