/*
 * Exposes a list of QuerySumBean rows to a Swing table, laying out two columns per key (code, then
 * name) followed by summary columns. getColumnCount and getColumnName derive the layout from the
 * two arrays given to the constructor, and getValueAt uses the same layout to route a column index
 * to a key-map lookup or a bean getter.
 */
package org.britenor.client.gl.query.sum;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.britenor.gl.bean.QuerySumBean;

public class SumTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -6209567665058150172L;
	
	/**
	 * Each entry yields a code/name column pair and is the prefix for the "Code" and "Name"
	 * lookups in the bean's key map.
	 */
	private String[] keyStrings;
	/**
	 * Headers for the columns after the key pairs; getValueAt gives specific values only for
	 * summary indices 0 to 19.
	 */
	private String[] sumColumnNames;
	
	private List<QuerySumBean> dataList = new ArrayList<QuerySumBean>();
	
	public SumTableModel(String[] keyStrings, String[] sumColumnNames) {
		this.keyStrings = keyStrings;
		this.sumColumnNames = sumColumnNames;
	}
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		// For example, 2 keys and 20 summary names give 2*2+20 = 24 columns.
		return keyStrings.length * 2 + sumColumnNames.length;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return dataList.size();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	public String getColumnName(int col) {
		int begSumCol = keyStrings.length * 2;
		if(col < begSumCol) {
			// Even columns in the key area hold a code and odd ones a name, so both keys share the
			// same two headers.
			if(col % 2 == 0) {
				return "编号";
			} else {
				return "名称";
			}
		} else {
			return sumColumnNames[col - begSumCol];
		}
	}


	public Object getValueAt(int row, int column) {
		QuerySumBean sumBean = dataList.get(row);
		int begSumCol = keyStrings.length * 2;
		if(column < begSumCol) {
			// Column 3 with two keys gives key index 1, and being odd it reads that key's "Name"
			// entry.
			int keyIndex = column / 2;
			String keyString = keyStrings[keyIndex];
			if(column % 2 == 0) {
				return sumBean.getKeyMap().get(keyString + "Code");
			} else {
				return sumBean.getKeyMap().get(keyString + "Name");
			}
		} else {
			int sumIndex = column - begSumCol;
			if(sumIndex == 0) {
				// A zero balance shows the balanced text; otherwise the direction flag picks debit
				// or credit text.
				return sumBean.getBegBalanceMoney() == 0 ? "平" : (sumBean.getBegBalanceDirection() ? "借" : "贷");
			} else if(sumIndex == 1) {
				return sumBean.getBegBalanceAmount();
			} else if(sumIndex == 2) {
				return sumBean.getBegBalanceCurrency();
			} else if(sumIndex == 3) {
				return sumBean.getBegBalanceMoney();
			} else if(sumIndex == 4) {
				return sumBean.getDebiteFSAmount();
			} else if(sumIndex == 5) {
				return sumBean.getDebiteFSCurrency();
			} else if(sumIndex == 6) {
				return sumBean.getDebiteFSMoney();
			} else if(sumIndex == 7) {
				return sumBean.getCreditFSAmount();
			} else if(sumIndex == 8) {
				return sumBean.getCreditFSCurrency();
			} else if(sumIndex == 9) {
				return sumBean.getCreditFSMoney();
			} else if(sumIndex == 10) {
				return sumBean.getDebiteFSAmount();
			} else if(sumIndex == 11) {
				return sumBean.getDebiteFSCurrency();
			} else if(sumIndex == 12) {
				return sumBean.getDebiteFSMoney();
			} else if(sumIndex == 13) {
				return sumBean.getCreditFSAmount();
			} else if(sumIndex == 14) {
				return sumBean.getCreditFSCurrency();
			} else if(sumIndex == 15) {
				return sumBean.getCreditFSMoney();
			} else if(sumIndex == 16) {
				return sumBean.getEndBalanceMoney() == 0 ? "平" :(sumBean.getEndBalanceDirection() ? "借" : "贷");
			} else if(sumIndex == 17) {
				return sumBean.getEndBalanceAmount();
			} else if(sumIndex == 18) {
				return sumBean.getEndBalanceCurrency();
			} else if(sumIndex == 19) {
				return sumBean.getEndBalanceMoney();
			} else {
				// Summary indices past 19 return the whole bean.
				return sumBean;
			}
		}
	}
	public List<QuerySumBean> getDataList() {
		// Returns the held list itself.
		return dataList;
	}
	public void setDataList(List<QuerySumBean> dataList) {
		this.dataList = dataList;
	}



}
