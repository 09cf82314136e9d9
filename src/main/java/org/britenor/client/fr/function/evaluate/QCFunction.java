/*
 * The steps run in order: split the two arguments, read IsCalc, validate the subject code and the
 * period kind, and only then do any calculation. On the first calculating call, the balance list
 * is fetched from the service and stored in the evaluator's variable map. Later QC or QM calls on
 * the same evaluator reuse that list without another fetch. QMFunction overrides only money and
 * getName, so all checks and caching are shared.
 */
package org.britenor.client.fr.function.evaluate;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.jeval.EvaluationException;
import net.sourceforge.jeval.Evaluator;
import net.sourceforge.jeval.function.Function;
import net.sourceforge.jeval.function.FunctionException;
import net.sourceforge.jeval.function.FunctionHelper;
import net.sourceforge.jeval.function.FunctionResult;

import org.britenor.client.FMContext;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.domain.Period;
import org.britenor.gl.bean.QCQMBean;

/**
 * JEval function "QC": a subject's opening balance, of the report period ("月") or of its year
 * ("全年"), as a string with two decimals. The balances come from the evaluator variable
 * "QCQMBalanceList"; when it is missing they are fetched once for the period.
 */
public class QCFunction implements Function {

	@Override
	public FunctionResult execute(Evaluator evaluator, String arg) throws FunctionException {
		// Arguments are split on commas: "\"1001\",\"月\"" gives two strings. One argument or three
		// are both rejected.
		ArrayList parameters = FunctionHelper.getStrings(arg, ',');
		if (parameters.size() != 2) {
			throw new FunctionException(getName() + "需要输入2个参数：(\"科目编号\",\"会计期间[月|全年]\")");
		}
		boolean isCalc = false;
		try {
			// Boolean.valueOf yields true only for "true" in any case; anything else, including
			// null, means not calculating.
			isCalc = Boolean.valueOf(evaluator.getVariableValue("IsCalc"));
		} catch (EvaluationException e) {
			throw new FunctionException("全局变量“是否计算报表”获取异常");
		}
		String code = FunctionHelper.trimAndRemoveQuoteChars((String) parameters.get(0), evaluator.getQuoteCharacter());
		if (!ValidateUtil.isNumeric(code)) {
			throw new FunctionException(getName() + "的第一个参数“科目编号”必须为数字类型！");
		}
		String kind = FunctionHelper.trimAndRemoveQuoteChars((String) parameters.get(1), evaluator.getQuoteCharacter());
		if (!"月".equals(kind) && !"全年".equals(kind)) {
			throw new FunctionException(getName() + "的第二个参数“会计期间”只允许输入“月”或“全年”！");
		}
		// Arguments are still validated when not calculating, so formula errors show up early. The
		// result is the placeholder "1", and no service call is made.
		if (!isCalc) {
			return new FunctionResult("1", 0);
		}
		List<QCQMBean> balanceList = (List<QCQMBean>) evaluator.getVariables().get("QCQMBalanceList");
		if (balanceList == null) {
			Period period = null;
			boolean containNoKeep = false;
			try {
				// Date.valueOf expects the "yyyy-mm-dd" form of the period variable.
				period = PeriodUtils.getPeriodByDate(Date.valueOf(evaluator.getVariableValue("period")));
				containNoKeep = Boolean.valueOf(evaluator.getVariableValue("containNoKeep"));
			} catch (EvaluationException e) {
				throw new FunctionException("全局变量“会计期间”或“是否包含未记账凭证”获取异常");
			}
			// When no period matches the date the result is "0". Nothing is cached, so the next
			// call looks the period up again.
			if (period == null) {
				return new FunctionResult("0", 0);
			}
			balanceList = FMContext.fmService.queryQCQMProcess(period, containNoKeep);
			// The list is cached under the same key read above, so only the first calculating call
			// per evaluator reaches the service.
			evaluator.getVariables().put("QCQMBalanceList", balanceList);
		}
		// A linear scan by exact string: "1001" does not match "01001", and the first matching
		// bean wins.
		for (QCQMBean bean : balanceList) {
			if (code.equals(bean.getSubjectCode())) {
				return new FunctionResult(FormatUtil.formatDouble(money(bean, "全年".equals(kind)), 2), 0);
			}
		}
		// An unknown subject is an error, unlike a missing period, which yields "0".
		throw new FunctionException(getName() + "的第一个参数“科目编号”\"" + code + "\"对应的科目不存在！");
	}

	/**
	 * The balance this function gives: of the year or of the period.
	 */
	protected double money(QCQMBean bean, boolean wholeYear) {
		// Subclasses override this to pick other amounts; QM picks the end balances.
		return wholeYear ? bean.getYearBegMoney() : bean.getMonthBegMoney();
	}

	@Override
	public String getName() {
		return "QC";
	}
}
