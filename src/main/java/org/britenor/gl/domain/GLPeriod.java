/*
 * Serializable value pairing a Period with its general-ledger status code; it has no persistence
 * annotations and no logic beyond its accessors.
 */
package org.britenor.gl.domain;

import org.britenor.fm.domain.Period;

/**
 * The GL state of a period (glStatus 2: closed).
 */
public class GLPeriod implements java.io.Serializable {
	private static final long serialVersionUID = 8363885218058762958L;

	private Period period;
	private short glStatus;

	public Period getPeriod() {
		return period;
	}

	public void setPeriod(Period period) {
		this.period = period;
	}

	public short getGlStatus() {
		return glStatus;
	}

	public void setGlStatus(short glStatus) {
		this.glStatus = glStatus;
	}
}
