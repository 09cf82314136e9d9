/*
 * Shows information boxes with no parent and a title from the FOptionPanel.title resource;
 * showMessageDialogKey first looks its text up as a resource key.
 */
package org.britenor.client.common.swing.components.panel;

import javax.swing.JOptionPane;

import org.britenor.client.common.swing.utils.I18NUtil;

/**
 * Message boxes of the client.
 */
public class FOptionPanel {

	public static void showMessageDialogMessage(String message) {
		JOptionPane.showMessageDialog(null, message, I18NUtil.getLocText("FOptionPanel.title"), JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showMessageDialogKey(String key) {
		showMessageDialogMessage(I18NUtil.getLocText(key));
	}
}
