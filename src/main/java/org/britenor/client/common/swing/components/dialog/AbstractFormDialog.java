package org.britenor.client.common.swing.components.dialog;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JPanel;

import org.britenor.client.common.swing.utils.SwingUIUtil;

/**
 * Modal form dialog built from a center and a button panel that subclasses make;
 * initUI lays them out and loads the data, the caller shows it.
 */
public abstract class AbstractFormDialog extends FDialog {

	private static final long serialVersionUID = -5329465227713385316L;

	protected JPanel centerPanel;

	protected JPanel buttonPanel;

	public AbstractFormDialog(Window owner) {
		super(owner);
		setModal(true);
	}

	protected abstract void initTopPanel();

	protected abstract void initCenterPanel();

	protected abstract void initTipPanel();

	protected abstract void initButtonPanel();

	protected abstract void initData();

	/**
	 * Panels are made first, then laid out, then filled with data. Whatever initTopPanel and
	 * initTipPanel build is not added here; a subclass adds it itself.
	 */
	protected void initUI(boolean resizable) {
		setLayout(new BorderLayout());
		initTopPanel();
		initCenterPanel();
		initTipPanel();
		initButtonPanel();
		// Missing panels are skipped, but the south panel is always added, even when empty.
		if (centerPanel != null)
			add(centerPanel, BorderLayout.CENTER);
		JPanel southPanel = new JPanel(new BorderLayout());
		if (buttonPanel != null)
			southPanel.add(buttonPanel, BorderLayout.SOUTH);
		add(southPanel, BorderLayout.SOUTH);
		// Runs after every component exists, so initData may fill any of them.
		initData();
		setResizable(resizable);
		SwingUIUtil.centerWindow(this);
	}

	protected void cancel() {
		dispose();
	}
}
