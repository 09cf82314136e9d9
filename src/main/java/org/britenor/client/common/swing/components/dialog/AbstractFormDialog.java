package org.britenor.client.common.swing.components.dialog;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JPanel;

import org.britenor.client.common.swing.utils.SwingUIUtil;

/**
 * Modal form dialog built from a top, a center, a tip and a button panel that subclasses make;
 * initUI lays them out and loads the data, the caller shows it.
 */
public abstract class AbstractFormDialog extends FDialog {

	private static final long serialVersionUID = -5329465227713385316L;

	protected JPanel topPanel;

	protected JPanel centerPanel;

	protected JPanel tipPanel;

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

	protected void initUI(boolean resizable) {
		setLayout(new BorderLayout());
		initTopPanel();
		initCenterPanel();
		initTipPanel();
		initButtonPanel();
		if (topPanel != null)
			add(topPanel, BorderLayout.NORTH);
		if (centerPanel != null)
			add(centerPanel, BorderLayout.CENTER);
		JPanel southPanel = new JPanel(new BorderLayout());
		if (tipPanel != null)
			southPanel.add(tipPanel, BorderLayout.NORTH);
		if (buttonPanel != null)
			southPanel.add(buttonPanel, BorderLayout.SOUTH);
		add(southPanel, BorderLayout.SOUTH);
		initData();
		setResizable(resizable);
		SwingUIUtil.centerWindow(this);
	}

	protected void cancel() {
		dispose();
	}
}
