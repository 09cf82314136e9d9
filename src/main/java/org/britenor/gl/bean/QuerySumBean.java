/*
 * Holds one result row of a GL sum query: a key map plus direction flags and amount, currency and
 * money figures for the opening balance, the debit and credit turnovers and the closing balance.
 * Only getters exist, so the class itself writes none of its fields. They get values from outside
 * these methods, for instance when deserialization restores the fields, and otherwise keep their
 * defaults.
 */
package org.britenor.gl.bean;

import java.util.Map;

/**
 * One row of a GL sum query: its key codes and names, and the opening balance, turnovers and closing balance.
 */
public class QuerySumBean implements java.io.Serializable {
	private static final long serialVersionUID = 6550145127650684454L;

	/**
	 * getKeyMap hands back this map itself, so a caller's changes show in the bean.
	 */
	private Map<String, String> keyMap;
	/**
	 * Each balance carries its own direction flag, kept apart from its figures.
	 */
	private boolean begBalanceDirection;
	private double begBalanceAmount;
	private double begBalanceCurrency;
	private double begBalanceMoney;
	private double debiteFSAmount;
	private double debiteFSCurrency;
	private double debiteFSMoney;
	private double creditFSAmount;
	private double creditFSCurrency;
	private double creditFSMoney;
	private boolean endBalanceDirection;
	private double endBalanceAmount;
	private double endBalanceCurrency;
	private double endBalanceMoney;

	public Map<String, String> getKeyMap() {
		return keyMap;
	}

	public boolean getBegBalanceDirection() {
		return begBalanceDirection;
	}

	public double getBegBalanceAmount() {
		return begBalanceAmount;
	}

	public double getBegBalanceCurrency() {
		return begBalanceCurrency;
	}

	public double getBegBalanceMoney() {
		return begBalanceMoney;
	}

	public double getDebiteFSAmount() {
		return debiteFSAmount;
	}

	public double getDebiteFSCurrency() {
		return debiteFSCurrency;
	}

	public double getDebiteFSMoney() {
		return debiteFSMoney;
	}

	public double getCreditFSAmount() {
		return creditFSAmount;
	}

	public double getCreditFSCurrency() {
		return creditFSCurrency;
	}

	public double getCreditFSMoney() {
		return creditFSMoney;
	}

	public boolean getEndBalanceDirection() {
		return endBalanceDirection;
	}

	public double getEndBalanceAmount() {
		return endBalanceAmount;
	}

	public double getEndBalanceCurrency() {
		return endBalanceCurrency;
	}

	public double getEndBalanceMoney() {
		return endBalanceMoney;
	}
}
