/*
 * A modal dialog with a period selector and two checkboxes, read by the income statement dialog
 * through the getters when its query runs. OK hides the dialog and then calls owner.query();
 * Cancel only hides it. Because the dialog is never disposed, the same instance keeps the user's
 * choices between queries.
 */
package org.britenor.client.fr.profit;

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
 * Query conditions of the income statement: the period, whether unkept vouchers count and whether
 * last year's column is computed (ticked at first); OK runs the query. It registers itself with
 * its income statement.
 */
public class ProfitViewConditionDialog extends FDialog {

	private static final long serialVersionUID = -3361384467591932440L;

	private final PeriodSelectPanel periodSelectPanel = new PeriodSelectPanel();

	private final JCheckBox containsNoKeepCheckBox = new JCheckBox(I18NUtil.getLocText("fr.condition.containsNoKeep"));

	/**
	 * The second constructor argument ticks the box, so last year's column is computed unless the
	 * user clears it.
	 */
	private final JCheckBox isCalcLastPeriodCheckBox = new JCheckBox(I18NUtil.getLocText("fr.condition.isCalcLastPeriod"), true);

	public ProfitViewConditionDialog(final ProfitViewDialog owner) {
		super(owner);
		setTitle(I18NUtil.getLocText("fr.condition.title"));
		setModal(true);
		// One grid row per condition, stacked in the order they are added below.
		JPanel conditionPanel = new JPanel(new GridLayout(3, 1));
		conditionPanel.add(periodSelectPanel);
		conditionPanel.add(containsNoKeepCheckBox);
		conditionPanel.add(isCalcLastPeriodCheckBox);
		JButton okButton = new JButton(I18NUtil.getLocText("common.button.ok"));
		okButton.addActionListener(e -> {
			// Hiding first ends the modal wait, so the query runs with the dialog already closed.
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
		// Registering last hands the owner a fully laid-out dialog.
		owner.setConditionDialog(this);
	}

	public PeriodSelectPanel getPeriodSelectPanel() {
		return periodSelectPanel;
	}

	public JCheckBox getContainsNoKeepCheckBox() {
		return containsNoKeepCheckBox;
	}

	/**
	 * The owner reads this flag to decide whether the fourth column is built and filled.
	 */
	public JCheckBox getIsCalcLastPeriodCheckBox() {
		return isCalcLastPeriodCheckBox;
	}
}
