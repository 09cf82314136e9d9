/*
 * A modal dialog with a period selector and one checkbox. The balance dialog reads both through
 * the getters when its query runs. The instance is only hidden, never disposed, so the same
 * choices are there when it is shown again.
 */
package org.britenor.client.fr.balance;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.components.panel.PeriodSelectPanel;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.SwingUIUtil;

/**
 * Query conditions of the balance sheet: the period and whether unkept vouchers count; OK runs
 * the query. It registers itself with its balance sheet.
 */
public class BalanceViewConditionDialog extends FDialog {

	private static final long serialVersionUID = 4626930164786155935L;

	private final PeriodSelectPanel periodSelectPanel = new PeriodSelectPanel();

	private final JCheckBox containsNoKeepCheckBox = new JCheckBox(I18NUtil.getLocText("fr.condition.containsNoKeep"));

	public BalanceViewConditionDialog(final BalanceViewDialog owner) {
		super(owner);
		setTitle(I18NUtil.getLocText("fr.condition.title"));
		// Being modal, setVisible(true) blocks the caller until OK or Cancel hides the dialog.
		setModal(true);
		JPanel conditionPanel = new JPanel(new GridLayout(2, 1));
		conditionPanel.add(periodSelectPanel);
		conditionPanel.add(containsNoKeepCheckBox);
		JButton okButton = new JButton(I18NUtil.getLocText("common.button.ok"));
		okButton.addActionListener(e -> {
			// Hiding comes first so the modal wait ends and the dialog is off screen before
			// owner.query() reads the conditions.
			setVisible(false);
			owner.query();
		});
		JButton cancelButton = new JButton(I18NUtil.getLocText("common.button.cancel"));
		cancelButton.addActionListener(e -> setVisible(false));
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		add(conditionPanel, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
		pack();
		SwingUIUtil.centerWindow(this);
		// Registration is the last step, so the owner never holds a dialog that is only partly
		// built.
		owner.setConditionDialog(this);
	}

	public PeriodSelectPanel getPeriodSelectPanel() {
		return periodSelectPanel;
	}

	public JCheckBox getContainsNoKeepCheckBox() {
		return containsNoKeepCheckBox;
	}
}
