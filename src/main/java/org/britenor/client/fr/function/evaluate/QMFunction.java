package org.britenor.client.fr.function.evaluate;

import org.britenor.gl.bean.QCQMBean;

/**
 * JEval function "QM": a subject's closing balance, of the report period ("月") or of its year
 * ("全年"); arguments and sources as QC.
 */
public class QMFunction extends QCFunction {

	/**
	 * Only the fields differ; arguments, caching and errors are as in QC.
	 */
	@Override
	protected double money(QCQMBean bean, boolean wholeYear) {
		return wholeYear ? bean.getYearEndMoney() : bean.getMonthEndMoney();
	}

	@Override
	public String getName() {
		return "QM";
	}
}
