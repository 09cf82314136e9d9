/*
 * A JDialog that only passes its owner window up; WebBrowserPrintDialog and AbstractFormDialog
 * build on it.
 */
package org.britenor.client.common.swing.components.dialog;

import java.awt.Window;

import javax.swing.JDialog;

/**
 * Base dialog of the client.
 */
public class FDialog extends JDialog {

	private static final long serialVersionUID = 3390527302957410641L;

	public FDialog(Window owner) {
		super(owner);
	}
}
