/*
 * Evaluates the FS report-formula function, which returns a subject's amount for a debit or credit
 * direction over one of three spans: the reporting period's month, its whole fiscal year, or from
 * the year's start through the period. The arguments are validated first, so malformed formulas
 * fail even when no calculation is wanted. The evaluator's global variables then supply the period
 * date and whether unposted vouchers count. FMContext.fmService runs the queries, and the result
 * is returned as a two-decimal string.
 */
package org.britenor.client.fr.function.evaluate;

import java.sql.Date;
import java.util.ArrayList;

import net.sourceforge.jeval.EvaluationException;
import net.sourceforge.jeval.Evaluator;
import net.sourceforge.jeval.function.Function;
import net.sourceforge.jeval.function.FunctionException;
import net.sourceforge.jeval.function.FunctionHelper;
import net.sourceforge.jeval.function.FunctionResult;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.Subject;

public class FSFunction implements Function {

  /**
   * Runs in a fixed order: check arguments, check the IsCalc switch, resolve the period, apply the
   * ledger-start guard, look up the subject, then query by span. A period that cannot be resolved,
   * or one that lies wholly before the ledger start, yields "0" rather than an error.
   */
  @Override
  public FunctionResult execute(Evaluator evaluator, String arg)
      throws FunctionException {
    String result = null;
    // Splits the raw argument text on commas, and exactly three pieces are required. A subject
    // code containing a comma would therefore be rejected here.
    ArrayList parameters = FunctionHelper.getStrings(arg,',');
    if(parameters.size()!= 3){
      throw new FunctionException("FS需要输入3个参数：(\"科目编号\",\"会计期间[月|全年|累计]\",\"方向[借|贷]\")");
    }
    // 是否计算报表
    boolean isCalc = false;
    // Boolean.valueOf gives true only for "true" in any letter case, so an unset or other value
    // means no calculation.
    try {
      isCalc = Boolean.valueOf(
          evaluator.getVariableValue("IsCalc"));
    } catch (EvaluationException e) {
      throw new FunctionException("全局变量“是否计算报表”获取异常");
    }
    // 第一个参数为科目编号
    String argument1 = FunctionHelper.trimAndRemoveQuoteChars(
        (String)parameters.get(0),evaluator.getQuoteCharacter());
    // Rejects non-numeric subject codes before any service call is made.
    if(!ValidateUtil.isNumeric(argument1)){
      throw new FunctionException("FS的第一个参数“科目编号”必须为数字类型！");
    }
    // 第二个参数为会计期间
    String argument2 = FunctionHelper.trimAndRemoveQuoteChars(
        (String)parameters.get(1),evaluator.getQuoteCharacter());
    if(!"全年".equals(argument2) && !"月".equals(argument2)
        && !"累计".equals(argument2)){
      throw new FunctionException("FS的第二个参数“会计期间”只允许输入“月”、“全年”或“累计”！");
    }
    // 第三个参数为方向
    String argument3 = FunctionHelper.trimAndRemoveQuoteChars(
        (String)parameters.get(2),evaluator.getQuoteCharacter());
    if(!"借".equals(argument3) && !"贷".equals(argument3)){
      throw new FunctionException("FS的第三个参数“方向”只允许输入“借”或“贷”！");
    }
    // 不需要计算报表返回为1
    if(!isCalc){
      // Every argument has already passed validation, so a formula can be checked without touching
      // the ledger; "1" serves as its numeric placeholder value.
      result = "1";
      // Result type 0 is the numeric result type in JEval, so the evaluator treats the string as a
      // number.
      return new FunctionResult(result, 0);
    }
    // 获取会计期间
    String begDate = null;
    try {
      begDate = evaluator.getVariableValue("period");
    } catch (EvaluationException e) {
      throw new FunctionException("全局变量“会计期间”获取异常");
    }
    // 通过date取得对应的周期
    final Period period = PeriodUtils.getPeriodByDate(Date.valueOf(begDate));
    if(period == null) {
      return new FunctionResult("0", 0);
    }
    // 结束时间小于起始账启用的期间,返回0
    if("月".equals(argument2)) {
      // In month mode, a period that ends before the ledger's start period begins has no amounts,
      // so the function returns "0" without querying.
      if(period.getEndDate().before(PeriodUtils.getGLStartPeriod().getBegDate())) {
        return new FunctionResult("0", 0);
      }
    } else {
      // Year and cumulative spans compare whole fiscal years, so any period in a year that ends
      // before the ledger start year begins returns "0".
      if(period.getYear().getEndDate().before(
          PeriodUtils.getGLStartPeriod().getYear().getBegDate())) {
        return new FunctionResult("0", 0);
      }
    }
    // 是否包含未记账凭证
    Boolean containNoKeep = null;
    try {
      containNoKeep = Boolean.valueOf(
          evaluator.getVariableValue("containNoKeep"));
    } catch (EvaluationException e) {
      throw new FunctionException("全局变量“是否包含未记账凭证”获取异常");
    }
    // The subject lookup happens only after the cheap guards, so unknown codes raise an error only
    // when a real calculation runs.
    final Subject subject = FMContext.fmService.findSubjectByCode(argument1);
    if(subject==null) {
      throw new FunctionException("FS的第一个参数“科目编号”\"" + argument1 + "\"对应的科目不存在！");
    }
    Boolean direction = null;
    // Direction is matched against the localized labels: debit maps to true and credit to false,
    // and this flag is passed to every query.
    if(I18NUtil.getLocText("subject.debite").equals(argument3)) {
      direction = true;
    } else if(I18NUtil.getLocText("subject.credit").equals(argument3)) {
      direction = false;
    } else {
      throw new FunctionException("发生额函数方向不允许为空！");
    }
    // 全年
    if(I18NUtil.getLocText("fr.function.Year").equals(argument2)) {
      // The whole-year span runs from the first to the last day of the period's fiscal year,
      // formatted as yyyy-MM-dd for the service.
      begDate = FormatUtil.formatDate("yyyy-MM-dd",period.getYear().getBegDate());
      String endDate = FormatUtil.formatDate("yyyy-MM-dd",period.getYear().getEndDate());
      double fs = FMContext.fmService.queryFS(subject, begDate, endDate,
          direction, containNoKeep);
      // 如果全年首期不为起账启用期间则加起账发生额
      if(!PeriodUtils.isGLYearStartFirstPeriod(period.getYear())){
        fs = MathUtil.add(fs, FMContext.fmService.queryNCFS(subject,
            direction));
      }
      result = FormatUtil.formatDouble(fs,2);
    }
    // 月
    else if(I18NUtil.getLocText("fr.function.Month").equals(argument2)) {
      // Month mode covers only the period's own dates and never adds the opening amount.
      result = FormatUtil.formatDouble(FMContext.fmService.queryFS(subject,
          FormatUtil.formatDate("yyyy-MM-dd",
              period.getBegDate()),
          FormatUtil.formatDate("yyyy-MM-dd",
              period.getEndDate()),
          direction, containNoKeep),2);
    }
    // 累计
    else if("累计".equals(argument2)) {
      // The cumulative span starts at the fiscal year's first day but ends at the current period's
      // end, for example the year start through the third period when the third period is
      // selected.
      begDate = FormatUtil.formatDate("yyyy-MM-dd",period.getYear().getBegDate());
      final String endDate = FormatUtil.formatDate("yyyy-MM-dd",period.getEndDate());
      double fs = FMContext.fmService.queryFS(subject, begDate, endDate,
          direction, containNoKeep);
      // 如果全年首期不为起账启用期间则加起账发生额
      if(!PeriodUtils.isGLYearStartFirstPeriod(period.getYear())){
        fs = MathUtil.add(fs, FMContext.fmService.queryNCFS(subject,
            direction));
      }
      result = FormatUtil.formatDouble(fs,2);
    }
    else {
      throw new FunctionException("FS的第二个参数“会计期间”只允许输入“月”、“全年”或“累计”！");
    }
    return new FunctionResult(result, 0);
  }

  /**
   * JEval uses this name to route "FS(...)" calls in formulas to this class.
   */
  @Override
  public String getName() {
    return "FS";
  }

}
