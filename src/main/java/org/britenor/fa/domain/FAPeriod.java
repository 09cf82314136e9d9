/*
 * Pairs an accounting period with a fixed-assets status code as a plain serializable holder with
 * no persistence mapping; it only stores what callers set.
 */
package org.britenor.fa.domain;

import org.britenor.fm.domain.Period;

/**
 * The fixed-assets state of a period (faStatus 2: closed).
 */
public class FAPeriod implements java.io.Serializable {
	private static final long serialVersionUID = 4505225606352211720L;

	private Period period;
	private short faStatus;

	public Period getPeriod() {
		return period;
	}

	public void setPeriod(Period period) {
		this.period = period;
	}

	public short getFaStatus() {
		return faStatus;
	}

	public void setFaStatus(short faStatus) {
		this.faStatus = faStatus;
	}
}
