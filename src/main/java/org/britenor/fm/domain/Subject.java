package org.britenor.fm.domain;

/**
 * An accounting subject: its code and its balance direction (true for debit).
 */
public class Subject implements java.io.Serializable {
	private static final long serialVersionUID = 7661601801682961730L;

	private String code;
	/**
	 * true means debit and false means credit. The field is primitive, so an unset subject reads
	 * false.
	 */
	private boolean direction;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean getDirection() {
		return direction;
	}

	public void setDirection(boolean direction) {
		this.direction = direction;
	}
}
