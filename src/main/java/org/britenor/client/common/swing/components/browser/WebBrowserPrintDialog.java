/*
 * A modal dialog that reads a whole file as UTF-8 into an uneditable HTML JEditorPane, with a
 * toolbar button that prints it. The constructor builds, centers and shows the window, so it
 * blocks until the dialog is closed.
 */
package org.britenor.client.common.swing.components.browser;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;

/**
 * Modal window showing a printable HTML page (a file, UTF-8) with a button that prints it; it
 * opens as it is made.
 */
public class WebBrowserPrintDialog extends FDialog {

	private static final long serialVersionUID = -2419420346011563232L;

	public WebBrowserPrintDialog(Window owner, String fileName, String title, int width, int height) {
		super(owner);
		setTitle(title);
		setSize(width, height);
		setModal(true);
		final JEditorPane page = new JEditorPane();
		page.setEditable(false);
		page.setContentType("text/html");
		// The text is already decoded as UTF-8, so the HTML kit is told to ignore any charset meta
		// tag in the page instead of reacting to it.
		page.getDocument().putProperty("IgnoreCharsetDirective", Boolean.TRUE);
		try {
			page.setText(new String(Files.readAllBytes(Paths.get(fileName)), StandardCharsets.UTF_8));
		} catch (IOException e) {
			// A read failure shows the exception's text in the page instead of failing the
			// constructor.
			page.setText(e.toString());
		}
		// Moving the caret to 0 makes the scroll pane open at the top of the page.
		page.setCaretPosition(0);
		JButton printButton = ButtonStore.createDefaultToolbarButton("print");
		printButton.addActionListener(e -> {
			try {
				page.print();
			} catch (PrinterException ex) {
				// A print failure shows only its message, without the stack trace.
				FErrorPane.showErrorDialog(this, ex.getMessage(), ex, false);
			}
		});
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		toolbar.add(printButton);
		add(toolbar, BorderLayout.NORTH);
		add(new JScrollPane(page), BorderLayout.CENTER);
		SwingUIUtil.centerWindow(this);
		setVisible(true);
	}
}
