/*
 * Shows an error in a modal JOptionPane error box whose title comes from the FErrorPane.title
 * resource. The message sits on top, and when showDetail is set the full stack trace appears in a
 * scrolling text area below.
 */
package org.britenor.client.common.swing.components.panel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.britenor.client.common.swing.utils.I18NUtil;

/**
 * Error box of the client: the message, and below it the stack trace when asked for.
 */
public class FErrorPane {

	/**
	 * This form always includes the stack trace.
	 */
	public static void showErrorDialog(Component parent, String message, Throwable error) {
		showErrorDialog(parent, message, error, true);
	}

	public static void showErrorDialog(Component parent, String message, Throwable error, boolean showDetail) {
		// The trace also goes to standard error, whether or not the box shows it.
		error.printStackTrace();
		JPanel panel = new JPanel(new BorderLayout(0, 8));
		panel.add(new JLabel(message), BorderLayout.NORTH);
		if (showDetail) {
			StringWriter trace = new StringWriter();
			error.printStackTrace(new PrintWriter(trace));
			JScrollPane detail = new JScrollPane(new JTextArea(trace.toString()));
			// The fixed 500x200 preferred size keeps a long trace from enlarging the box; the
			// trace scrolls instead.
			detail.setPreferredSize(new Dimension(500, 200));
			panel.add(detail, BorderLayout.CENTER);
		}
		JOptionPane.showMessageDialog(parent, panel, I18NUtil.getLocText("FErrorPane.title"), JOptionPane.ERROR_MESSAGE);
	}
}
