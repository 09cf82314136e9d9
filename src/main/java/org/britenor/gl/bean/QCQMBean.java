/*
 * Carries a subject code and four independent balance figures with plain getters and setters; no
 * figure is derived from another, so each is set separately and an unset one reads 0.
 */
package org.britenor.gl.bean;

/**
 * Balances of one subject around a report period, read by the QC and QM formula functions.
 */
public class QCQMBean implements java.io.Serializable {
	private static final long serialVersionUID = 3421504757851787218L;

	/**
	 * The key that ties these figures to a subject; it stays null until set.
	 */
	private String subjectCode;
	/**
	 * These are doubles, so sums of them may show binary rounding.
	 */
	private double yearBegMoney;
	private double monthBegMoney;
	private double monthEndMoney;
	private double yearEndMoney;

	public String getSubjectCode() {
		return subjectCode;
	}

	public void setSubjectCode(String subjectCode) {
		this.subjectCode = subjectCode;
	}

	public double getYearBegMoney() {
		return yearBegMoney;
	}

	public void setYearBegMoney(double yearBegMoney) {
		this.yearBegMoney = yearBegMoney;
	}

	public double getMonthBegMoney() {
		return monthBegMoney;
	}

	public void setMonthBegMoney(double monthBegMoney) {
		this.monthBegMoney = monthBegMoney;
	}

	public double getMonthEndMoney() {
		return monthEndMoney;
	}

	public void setMonthEndMoney(double monthEndMoney) {
		this.monthEndMoney = monthEndMoney;
	}

	public double getYearEndMoney() {
		return yearEndMoney;
	}

	public void setYearEndMoney(double yearEndMoney) {
		this.yearEndMoney = yearEndMoney;
	}
}
