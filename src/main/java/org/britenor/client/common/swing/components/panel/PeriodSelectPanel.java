/*
 * Fills a combo box with report periods, walking forward from the GL start period. Each next
 * period is the one containing the day after the previous period's end. The walk stops at the
 * first period beginning after the current GL period, or when a lookup returns null. The last
 * period added is preselected, and each item shows the year and month of its begin date.
 */
package org.britenor.client.common.swing.components.panel;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Calendar;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fm.domain.Period;

/**
 * Choice of a report period: the periods from the GL start period to the current GL period, the
 * current one selected.
 */
public class PeriodSelectPanel extends JPanel {

	private static final long serialVersionUID = -1781592931049916370L;

	private final JComboBox<Period> periodComboBox = new JComboBox<Period>();

	public PeriodSelectPanel() {
		super(new FlowLayout(FlowLayout.LEFT));
		Period current = PeriodUtils.getCurrentGLPeriod();
		Period period = PeriodUtils.getGLStartPeriod();
		// If the start or current period is null, the box stays empty and index -1 clears the
		// selection, so getSelectData returns null.
		while (period != null && current != null && !period.getBegDate().after(current.getBegDate())) {
			periodComboBox.addItem(period);
			Calendar nextDay = Calendar.getInstance();
			nextDay.setTime(period.getEndDate());
			// The day after a period's end is the first day of the next one; a period ending on
			// the 31st leads to the following 1st.
			nextDay.add(Calendar.DAY_OF_MONTH, 1);
			period = PeriodUtils.getPeriodByDate(nextDay.getTime());
		}
		periodComboBox.setSelectedIndex(periodComboBox.getItemCount() - 1);
		periodComboBox.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				// Only the shown text changes; the item stays a Period, so getSelectData can cast
				// it back.
				String text = value == null ? "" : FormatUtil.formatDate("yyyy年MM月", ((Period) value).getBegDate());
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			}
		});
		add(new JLabel(I18NUtil.getLocTextWithColon("fr.condition.period")));
		add(periodComboBox);
	}

	public Period getSelectData() {
		return (Period) periodComboBox.getSelectedItem();
	}
}
