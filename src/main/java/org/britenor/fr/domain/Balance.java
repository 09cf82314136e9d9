package org.britenor.fr.domain;

/**
 * A row of the balance sheet template: its column (1 left, 2 right), row and the formulas of its two amount columns.
 */
public class Balance implements java.io.Serializable {
	private static final long serialVersionUID = 3690094435713962643L;

	/**
	 * 1 is the left column and 2 the right; an unset value is 0 and matches neither.
	 */
	private int columnNo;
	private int rowNo;
	/**
	 * function1 holds the formula of the first amount column, function2 that of the second.
	 */
	private String function1;
	private String function2;

	public int getColumnNo() {
		return columnNo;
	}

	public void setColumnNo(int columnNo) {
		this.columnNo = columnNo;
	}

	public int getRowNo() {
		return rowNo;
	}

	public void setRowNo(int rowNo) {
		this.rowNo = rowNo;
	}

	public String getFunction1() {
		return function1;
	}

	public void setFunction1(String function1) {
		this.function1 = function1;
	}

	public String getFunction2() {
		return function2;
	}

	public void setFunction2(String function2) {
		this.function2 = function2;
	}
}
