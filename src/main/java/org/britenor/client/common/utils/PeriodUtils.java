/*
 * Static helpers that resolve accounting periods through FMContext.fmService. The GL and FA start
 * periods come from the begin-period ids in the account configuration, and both are null when no
 * configuration is loaded. The status lookups return 0 when the service has no GL or FA period
 * record. The last closed FA period falls back to the FA start period. The date chooser factory
 * limits selection to the current FA period.
 */
package org.britenor.client.common.utils;

import com.toedter.calendar.JDateChooser;

import java.util.Date;

import org.britenor.client.FMContext;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fa.domain.FAPeriod;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.Year;
import org.britenor.gl.domain.GLPeriod;

public class PeriodUtils {

	/**
	 * Formats the date as yyyy-MM-dd and delegates to the string overload, so both overloads share
	 * one service lookup. A null date yields null without calling the service.
	 */
	public static Period getPeriodByDate(Date date) {
		if (date == null) {
			return null;
		}

		return getPeriodByDate(FormatUtil.formatDate("yyyy-MM-dd", date));
	}

	/**
	 * Returns null without querying when ValidateUtil.isNull flags the text; otherwise the service
	 * resolves the period for that date.
	 */
	public static Period getPeriodByDate(String date) {
		if (ValidateUtil.isNull(date)) {
			return null;
		}
		return FMContext.fmService.queryPeriodByDate(date);
	}
	
	/**
	 * Null when no account configuration is loaded; otherwise the period whose id is the
	 * configured GL begin period id.
	 */
	public static Period getGLStartPeriod() {
		if(FMContext.getAccountConfig() == null)
			return null;
		return FMContext.fmService.findPeriodById(FMContext.getAccountConfig().getGlBegPeriodId());
	}

	public static Period getCurrentGLPeriod() {
		return FMContext.fmService.getCurrentGLPeriod();
	}

	/**
	 * The period must be non-null because its id is read directly. 0 is returned when the service
	 * has no GL period record for that id.
	 */
	public static short getGLStatusByPeriod(Period period) {
		GLPeriod glPeriod = FMContext.fmService.findGLPeriodById(period.getId());
		if (glPeriod == null) {
			return 0;
		}

		return glPeriod.getGlStatus();
	}

	public static GLPeriod getLastCloseGLPeriod() {
		return FMContext.fmService.getLastCloseGLPeriod();
	}
	
	/**
	 * True only when a GL start period is configured and its period number is 1.
	 */
	public static boolean isGLStartFirstPeriod() {
		Period startPeriod = getGLStartPeriod();
		if (startPeriod != null && startPeriod.getPeriodNo() == 1) {
			return true;
		}else 
			return false;
	}
	
	public static boolean isGLYearStartFirstPeriod(Year year) {
		Period startPeriod = getGLStartPeriod();
		if (startPeriod != null && startPeriod.getPeriodNo() == 1) {
			return true;
		}else 
			return false;
	}

	public static Period getFAStartPeriod() {
		if(FMContext.getAccountConfig() == null)
			return null;
		return FMContext.fmService.findPeriodById(FMContext.getAccountConfig().getFaBegPeriodId());
	}

	public static Period getCurrentFAPeriod() {
		return FMContext.fmService.getCurrentFAPeriod();
	}

	/**
	 * When no FA period has been closed yet, the FA start period is returned instead, and that is
	 * null without account configuration.
	 */
	public static Period getLastCloseFAPeriod() {
		FAPeriod lastClosePeriod = FMContext.fmService.getLastCloseFAPeriod();
		if (lastClosePeriod == null) {
			return getFAStartPeriod();
		} else {
			return lastClosePeriod.getPeriod();
		}
	}

	/**
	 * Same contract as the GL variant: the period must be non-null, and 0 means no FA period
	 * record exists.
	 */
	public static short getFAStatusByPeriod(Period period) {
		FAPeriod faPeriod = FMContext.fmService.findFAPeriodById(period.getId());
		if (faPeriod == null) {
			return 0;
		}

		return faPeriod.getFaStatus();
	}
	
	// 创建资产管理默认业务日期选择控件
	public static JDateChooser createDefaultFABizDateChooser(){
		// The default date is the context account date when the context period has the current FA
		// period's id, and otherwise that period's end date. In both cases selection is bounded by
		// the current period's begin and end dates.
		JDateChooser bizDateChooser = new JDateChooser();
		Period currentPeriod = PeriodUtils.getCurrentFAPeriod();
		if(FMContext.accountPeriod!=null && FMContext.accountPeriod.getId() == PeriodUtils.getCurrentFAPeriod().getId())
			bizDateChooser.setDate(FMContext.accountDate);
		else
			bizDateChooser.setDate(currentPeriod.getEndDate());
		bizDateChooser.setMinSelectableDate(currentPeriod.getBegDate());
		bizDateChooser.setMaxSelectableDate(currentPeriod.getEndDate());
		bizDateChooser.setDateFormatString("yyyy-MM-dd");

		return bizDateChooser;
	}
}
