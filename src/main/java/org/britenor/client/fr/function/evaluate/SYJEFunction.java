/*
 * Evaluates the SYJE report-formula function, which returns a subject's amount from querySYJE,
 * with no direction argument, over the period's month, its fiscal year, or from the year's start
 * through the period. Validation, the IsCalc switch, period resolution and the ledger-start guard
 * follow the same order as in FS. The year and cumulative spans add the opening amount from
 * queryNCSYJE only when the period date falls inside the ledger start year and that year fails
 * PeriodUtils.isGLYearStartFirstPeriod. Results are two-decimal strings marked as numeric.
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
import org.britenor.fm.domain.Year;

public class SYJEFunction implements Function {

  @Override
  public FunctionResult execute(Evaluator evaluator, String arg)
      throws FunctionException {
    String result = null;
    ArrayList parameters = FunctionHelper.getStrings(arg,',');
    // Exactly two comma-separated arguments are required: the subject code and the span.
    if(parameters.size() != 2) {
      throw new FunctionException("SYJE需要输入2个参数：(\"科目编号\",\"会计期间[月|全年|累计]\")");
    }
    // 是否计算报表
    boolean isCalc = false;
    try {
      isCalc = Boolean.valueOf(
          evaluator.getVariableValue("IsCalc"));
    } catch (EvaluationException e) {
      throw new FunctionException("全局变量“是否计算报表”获取异常");
    }
    final String argument1 = FunctionHelper.trimAndRemoveQuoteChars(
        (String)parameters.get(0),evaluator.getQuoteCharacter());
    if(!ValidateUtil.isNumeric(argument1)){
      throw new FunctionException("SYJE的第一个参数“科目编号”必须为数字类型！");
    }
    final String argument2 = FunctionHelper.trimAndRemoveQuoteChars(
        (String)parameters.get(1),evaluator.getQuoteCharacter());
    if(!"全年".equals(argument2) && !"月".equals(argument2)
        && !"累计".equals(argument2)){
      throw new FunctionException("SYJE的第二个参数“会计期间”只允许输入“月”、“全年”或“累计”！");
    }
    // 不需要计算报表返回为1
    if(!isCalc){
      // Placeholder value used when the report is not being calculated; the arguments were still
      // validated above.
      result = "1";
      return new FunctionResult(result, 0);
    }
    // 获取会计期间
    String begDate = null;
    // Both global variables are read before the subject lookup. A failure to read either one
    // surfaces as a FunctionException with its own message.
    Boolean containNoKeep = null;
    try {
      begDate = evaluator.getVariableValue("period");
    } catch (EvaluationException e) {
      throw new FunctionException("全局变量“会计期间”获取异常");
    }
    try {
      containNoKeep = Boolean.valueOf(
          evaluator.getVariableValue("containNoKeep"));
    } catch (EvaluationException e) {
      throw new FunctionException("全局变量“是否包含未记账凭证”获取异常");
    }
    // Unlike FS, the subject is resolved before the period, so an unknown code raises an error
    // even for a period that would otherwise return "0".
    final Subject subject = FMContext.fmService.findSubjectByCode(argument1);
    if(subject==null) {
      throw new FunctionException("SYJE的第一个参数“科目编号”\"" + argument1 + "\"不存在！");
    }
    // 通过date取得对应的周期
    Period period = PeriodUtils.getPeriodByDate(Date.valueOf(begDate));
    if(period == null) {
      return new FunctionResult("0", 0);
    }
    // 结束时间小于起始账启用的期间,返回0
    if("月".equals(argument2)) {
      // Same ledger-start guard as in FS: the month span checks the period itself, while the other
      // spans check whole fiscal years.
      if(period.getEndDate().before(PeriodUtils.getGLStartPeriod().getBegDate())) {
        return new FunctionResult("0", 0);
      }
    } else {
      if(period.getYear().getEndDate().before(
          PeriodUtils.getGLStartPeriod().getYear().getBegDate())) {
        return new FunctionResult("0", 0);
      }
    }
    if(I18NUtil.getLocText("fr.function.Year").equals(argument2)) {
      // The bounds used for the opening-amount decision come from the ledger start year, not from
      // the period's own year.
      final Year firstYear = PeriodUtils.getGLStartPeriod().getYear();
      final String yearBegDate = FormatUtil.formatDate("yyyy-MM-dd",firstYear.getBegDate());
      final String yearEndDate = FormatUtil.formatDate("yyyy-MM-dd",firstYear.getEndDate());
      // The query always covers the period's own fiscal year; the branches below only decide
      // whether to add the opening amount.
      double syje = FMContext.fmService.querySYJE(subject, 
          FormatUtil.formatDate("yyyy-MM-dd",
              period.getYear().getBegDate()), 
              FormatUtil.formatDate("yyyy-MM-dd",
                  period.getYear().getEndDate()), containNoKeep);
      // 在起账启用年度内
      if(begDate.compareTo(yearBegDate) >= 0 
          && begDate.compareTo(yearEndDate) <= 0) {
        // 全年首期
        if(PeriodUtils.isGLYearStartFirstPeriod(firstYear)) {
          result = FormatUtil.formatDouble(syje,2);
        }
        // 非全年首期
        else {
          // Otherwise the opening amount is added; for example, a query of 100.00 plus an opening
          // amount of 25.50 gives "125.50".
          double ncsyje = FMContext.fmService.queryNCSYJE(subject);
          syje = MathUtil.add(syje, ncsyje);
          result = FormatUtil.formatDouble(syje,2);
        }
      }
      // 起账启用年度之后
      else if(begDate.compareTo(yearEndDate) > 0) {
        // Years after the start year need no opening amount, since their queries start from the
        // year's own first day.
        result = FormatUtil.formatDouble(syje,2);
      }
    }
    // 月
    else if(I18NUtil.getLocText("fr.function.Month").equals(argument2)) {
      // Month mode queries only the period's own dates and never consults the start year.
      result = FormatUtil.formatDouble(FMContext.fmService.querySYJE(subject, 
          FormatUtil.formatDate("yyyy-MM-dd",
              period.getBegDate()), 
              FormatUtil.formatDate("yyyy-MM-dd",
                  period.getEndDate()), containNoKeep),2);
    }
    // 累计
    else if(I18NUtil.getLocText("fr.function.LeiJi").equals(argument2)) {
      final Year firstYear = PeriodUtils.getGLStartPeriod().getYear();
      final String yearBegDate = FormatUtil.formatDate("yyyy-MM-dd",firstYear.getBegDate());
      final String yearEndDate = FormatUtil.formatDate("yyyy-MM-dd",firstYear.getEndDate());
      // Cumulative mode ends the query at the current period's end and then applies the same
      // start-year decision as the whole-year branch.
      double syje = FMContext.fmService.querySYJE(subject, 
          FormatUtil.formatDate("yyyy-MM-dd",
              period.getYear().getBegDate()), 
              FormatUtil.formatDate("yyyy-MM-dd",
                  period.getEndDate()), containNoKeep);
      // 在起账启用年度内
      if(begDate.compareTo(yearBegDate) >= 0 
          && begDate.compareTo(yearEndDate) <= 0) {
        // 全年首期
        if(PeriodUtils.isGLYearStartFirstPeriod(firstYear)) {
          result = FormatUtil.formatDouble(syje,2);
        }
        // 非全年首期
        else {
          double ncsyje = FMContext.fmService.queryNCSYJE(subject);
          syje = MathUtil.add(syje, ncsyje);
          result = FormatUtil.formatDouble(syje,2);
        }
      } 
      // 起账启用年度之后
      else if(begDate.compareTo(yearEndDate) > 0) {
        result = FormatUtil.formatDouble(syje,2);
      }
    } else {
      throw new FunctionException("SYJE的第二个参数“会计期间”只允许输入“月”、“全年”或“累计”！");
    }
    return new FunctionResult(result, 0);
  }

  @Override
  public String getName() {
    // JEval dispatches "SYJE(...)" calls in formulas to this class by this name.
    return "SYJE";
  }   
}
