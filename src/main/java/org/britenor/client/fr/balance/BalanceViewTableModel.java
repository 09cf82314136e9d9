package org.britenor.client.fr.balance;

import javax.swing.table.AbstractTableModel;

/**
 * The balance sheet's six columns: assets with their closing and year-opening amounts, then
 * liabilities and equity with theirs.
 */
public class BalanceViewTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 7386470713541384049L;

	/**
	 * Both sides repeat the amount names, so columns must be found by index, not by name.
	 */
	private static final String[] COLUMN_NAMES = { "资产", "期末余额", "年初余额", "负债和所有者权益", "期末余额", "年初余额" };

	/**
	 * The model has no rows until setDataArray is called.
	 */
	private String[][] dataArray = new String[0][6];

	@Override
	public int getRowCount() {
		return dataArray.length;
	}

	@Override
	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	@Override
	public String getColumnName(int column) {
		return COLUMN_NAMES[column];
	}

	@Override
	public Object getValueAt(int row, int column) {
		return dataArray[row][column];
	}

	/**
	 * Each row needs at least six entries. The array is kept as given, and no change event is
	 * fired here.
	 */
	public void setDataArray(String[][] dataArray) {
		this.dataArray = dataArray;
	}
}
