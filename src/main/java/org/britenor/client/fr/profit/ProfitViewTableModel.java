/*
 * Backs the income statement with a grid of strings. The column count is fixed per instance by the
 * constructor flag, so changing the last-year choice needs a new model.
 */
package org.britenor.client.fr.profit;

import javax.swing.table.AbstractTableModel;

/**
 * The income statement's columns: item, this period, cumulative, and last year's same period when
 * asked for.
 */
public class ProfitViewTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -5080066484532296474L;

	private static final String[] COLUMN_NAMES = { "项目", "本期金额", "本年累计金额", "上年同期金额" };

	private final boolean calcLastPeriod;

	/**
	 * The grid starts with no rows. setDataArray replaces the whole grid, and every row must have
	 * at least getColumnCount() entries.
	 */
	private String[][] dataArray = new String[0][4];

	public ProfitViewTableModel(boolean calcLastPeriod) {
		this.calcLastPeriod = calcLastPeriod;
	}

	@Override
	public int getRowCount() {
		return dataArray.length;
	}

	@Override
	public int getColumnCount() {
		// With the flag off this gives 3, so the fourth name and the fourth data column are never
		// asked for.
		return calcLastPeriod ? 4 : 3;
	}

	@Override
	public String getColumnName(int column) {
		return COLUMN_NAMES[column];
	}

	@Override
	public Object getValueAt(int row, int column) {
		return dataArray[row][column];
	}

	public void setDataArray(String[][] dataArray) {
		this.dataArray = dataArray;
	}
}
