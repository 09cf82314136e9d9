package org.britenor.gl.bean;

import java.util.Map;

/**
 * One row of a GL sum query: its key codes and names, and the opening balance, turnovers and closing balance.
 */
public class QuerySumBean implements java.io.Serializable {
	private static final long serialVersionUID = 6550145127650684454L;

	private Map<String, String> keyMap;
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

	public void setKeyMap(Map<String, String> keyMap) {
		this.keyMap = keyMap;
	}

	public boolean getBegBalanceDirection() {
		return begBalanceDirection;
	}

	public void setBegBalanceDirection(boolean begBalanceDirection) {
		this.begBalanceDirection = begBalanceDirection;
	}

	public double getBegBalanceAmount() {
		return begBalanceAmount;
	}

	public void setBegBalanceAmount(double begBalanceAmount) {
		this.begBalanceAmount = begBalanceAmount;
	}

	public double getBegBalanceCurrency() {
		return begBalanceCurrency;
	}

	public void setBegBalanceCurrency(double begBalanceCurrency) {
		this.begBalanceCurrency = begBalanceCurrency;
	}

	public double getBegBalanceMoney() {
		return begBalanceMoney;
	}

	public void setBegBalanceMoney(double begBalanceMoney) {
		this.begBalanceMoney = begBalanceMoney;
	}

	public double getDebiteFSAmount() {
		return debiteFSAmount;
	}

	public void setDebiteFSAmount(double debiteFSAmount) {
		this.debiteFSAmount = debiteFSAmount;
	}

	public double getDebiteFSCurrency() {
		return debiteFSCurrency;
	}

	public void setDebiteFSCurrency(double debiteFSCurrency) {
		this.debiteFSCurrency = debiteFSCurrency;
	}

	public double getDebiteFSMoney() {
		return debiteFSMoney;
	}

	public void setDebiteFSMoney(double debiteFSMoney) {
		this.debiteFSMoney = debiteFSMoney;
	}

	public double getCreditFSAmount() {
		return creditFSAmount;
	}

	public void setCreditFSAmount(double creditFSAmount) {
		this.creditFSAmount = creditFSAmount;
	}

	public double getCreditFSCurrency() {
		return creditFSCurrency;
	}

	public void setCreditFSCurrency(double creditFSCurrency) {
		this.creditFSCurrency = creditFSCurrency;
	}

	public double getCreditFSMoney() {
		return creditFSMoney;
	}

	public void setCreditFSMoney(double creditFSMoney) {
		this.creditFSMoney = creditFSMoney;
	}

	public boolean getEndBalanceDirection() {
		return endBalanceDirection;
	}

	public void setEndBalanceDirection(boolean endBalanceDirection) {
		this.endBalanceDirection = endBalanceDirection;
	}

	public double getEndBalanceAmount() {
		return endBalanceAmount;
	}

	public void setEndBalanceAmount(double endBalanceAmount) {
		this.endBalanceAmount = endBalanceAmount;
	}

	public double getEndBalanceCurrency() {
		return endBalanceCurrency;
	}

	public void setEndBalanceCurrency(double endBalanceCurrency) {
		this.endBalanceCurrency = endBalanceCurrency;
	}

	public double getEndBalanceMoney() {
		return endBalanceMoney;
	}

	public void setEndBalanceMoney(double endBalanceMoney) {
		this.endBalanceMoney = endBalanceMoney;
	}
}
