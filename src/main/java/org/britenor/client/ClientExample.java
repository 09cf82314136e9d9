/*
 * Runs the report dialogs against an in-memory ledger. fillLedger loads LocalFMService's lists
 * with two years of monthly periods, closed GL periods, subjects, openings, vouchers and report
 * templates. main then puts that service and an account into FMContext's static fields and opens
 * the three dialogs in turn on the event dispatch thread, exiting once that call returns.
 */
package org.britenor.client;

import java.awt.EventQueue;
import java.util.Calendar;

import org.britenor.client.fr.balance.BalanceViewDialog;
import org.britenor.client.fr.profit.ProfitViewDialog;
import org.britenor.client.gl.profile.ProfileDialog;
import org.britenor.fm.domain.Account;
import org.britenor.fm.domain.AccountConfig;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.Subject;
import org.britenor.fm.domain.Year;
import org.britenor.fr.domain.Balance;
import org.britenor.fr.domain.Profit;
import org.britenor.gl.domain.GLPeriod;

/**
 * Example playing the client program's part: it fills the local stand-in of the financial server
 * with two years of a small ledger (GL closed up to February 2024), sets FMContext, and opens the
 * balance sheet, the income statement and the GL profile dialog, one after the other.
 */
public class ClientExample {

	public static void main(String[] args) throws Exception {
		LocalFMService ledger = new LocalFMService();
		fillLedger(ledger);
		// FMContext.getAccountConfig reads both fmService and account, so both are set before any
		// dialog is built.
		FMContext.fmService = ledger;
		FMContext.account = new Account();
		FMContext.account.setId(1);
		FMContext.account.setName("示例商贸有限公司");
		// invokeAndWait runs the Swing work on the event dispatch thread and returns only after
		// the lambda has finished; System.exit then ends the JVM.
		EventQueue.invokeAndWait(() -> {
			new BalanceViewDialog(null).initUI();
			new ProfitViewDialog(null).initUI();
			new ProfileDialog(null).setVisible(true);
		});
		System.exit(0);
	}

	static void fillLedger(LocalFMService ledger) {
		// id runs across both years, 1–12 in the first and 13–24 in the second, so every Period id
		// is unique and config's GL start period id 1 is the first month.
		for (int y = 2023, id = 1; y <= 2024; y++) {
			Year year = new Year();
			year.setBegDate(date(y, 1, 1));
			year.setEndDate(date(y, 12, 31));
			for (int month = 1; month <= 12; month++, id++) {
				Period period = new Period();
				period.setId(id);
				period.setPeriodNo(month);
				period.setYear(year);
				period.setBegDate(date(y, month, 1));
				// The end date is the begin date plus one month minus one day, so a period
				// beginning on day 1 of a 30-day month ends on day 30.
				Calendar end = Calendar.getInstance();
				end.setTime(period.getBegDate());
				end.add(Calendar.MONTH, 1);
				end.add(Calendar.DAY_OF_MONTH, -1);
				period.setEndDate(end.getTime());
				ledger.periods.add(period);
				// id <= 14 marks all twelve first-year periods and the first two of the second
				// year as closed GL periods; the later ones get no GLPeriod at all.
				if (id <= 14) {
					GLPeriod closed = new GLPeriod();
					closed.setPeriod(period);
					closed.setGlStatus(LocalFMService.CLOSED);
					ledger.glPeriods.add(closed);
				}
			}
		}
		ledger.accountConfig = config();
		// 1001 cash, 1002/100201 bank, 1122 receivables, 1405 goods, 1601 fixed assets, 2202
		// payables, 2221 taxes, 4001 capital, 4103 this year's profit, 6001 sales, 6401 cost of
		// sales, 6602 administrative expenses
		String[] debitSubjects = { "1001", "1002", "100201", "1122", "1405", "1601", "6401", "6602" };
		String[] creditSubjects = { "2202", "2221", "4001", "4103", "6001" };
		// A subject carries only a code and a direction: true for debit-side subjects, false for
		// credit-side ones.
		for (String code : debitSubjects)
			ledger.subjects.add(subject(code, true));
		for (String code : creditSubjects)
			ledger.subjects.add(subject(code, false));
		// Both openings put 500000 in the same argument position, one on a debit subject (100201)
		// and one on a credit subject (4001).
		ledger.openings.add(new LocalFMService.Opening("100201", 500000, 0, 0));
		ledger.openings.add(new LocalFMService.Opening("4001", 500000, 0, 0));
		post(ledger, "2023-02-01", "1001", 10000, "100201");
		post(ledger, "2023-02-10", "1405", 80000, "2202");
		post(ledger, "2023-03-10", "1601", 120000, "100201");
		// This is a split voucher: 113000 is debited to 1122 and credited as 100000 to 6001 plus
		// 13000 to 2221, so both sides total 113000.
		post(ledger, "2023-03-15", "1122", 113000, "6001", 100000, "2221", 13000);
		post(ledger, "2023-03-20", "6401", 60000, "1405");
		post(ledger, "2023-03-25", "6602", 5000, "1001");
		// the carry-over of March 2023's income to this year's profit
		ledger.postings.add(new LocalFMService.Posting("2023-03-31", "6001", 100000, 0, true, true));
		// The last flag is true only on these carry-over postings, since post() always passes
		// false. Account 4103 is credited 100000 and debited 65000 (60000 cost plus 5000
		// expenses), which leaves 35000.
		ledger.postings.add(new LocalFMService.Posting("2023-03-31", "4103", 0, 100000, true, true));
		ledger.postings.add(new LocalFMService.Posting("2023-03-31", "4103", 65000, 0, true, true));
		ledger.postings.add(new LocalFMService.Posting("2023-03-31", "6401", 0, 60000, true, true));
		ledger.postings.add(new LocalFMService.Posting("2023-03-31", "6602", 0, 5000, true, true));
		post(ledger, "2024-02-10", "1405", 150000, "2202");
		post(ledger, "2024-03-05", "1122", 226000, "6001", 200000, "2221", 26000);
		post(ledger, "2024-03-12", "6401", 110000, "1405");
		post(ledger, "2024-03-18", "6602", 8000, "100201");
		// a voucher not kept yet: counts only when the query includes unkept vouchers
		ledger.postings.add(new LocalFMService.Posting("2024-03-28", "100201", 113000, 0, false, false));
		ledger.postings.add(new LocalFMService.Posting("2024-03-28", "1122", 0, 113000, false, false));

		// report templates: function1 the closing (this period) column, function2 the opening
		// (cumulative) column; rows without formula stay blank, total rows are the dialogs' own
		for (int row = 0; row <= 32; row++) {
			// balanceFormula picks rows by list index, so the rows of each column are added in
			// rowNo order starting at 0.
			ledger.balanceRows.add(balance(1, row, ""));
			ledger.balanceRows.add(balance(2, row, ""));
		}
		balanceFormula(ledger, 1, 1, "1001", "1002");
		balanceFormula(ledger, 1, 4, "1122");
		balanceFormula(ledger, 1, 9, "1405");
		balanceFormula(ledger, 1, 19, "1601");
		balanceFormula(ledger, 2, 4, "2202");
		balanceFormula(ledger, 2, 7, "2221");
		balanceFormula(ledger, 2, 25, "4001");
		// undistributed profit: this year's profit plus the income not carried over yet
		Balance profitRow = ledger.queryBalanceByHQL("from org.britenor.fr.domain.Balance where columnNo=2").get(29);
		profitRow.setFunction1("QM(\"4103\",\"月\")+QM(\"6001\",\"月\")-QM(\"6401\",\"月\")-QM(\"6602\",\"月\")");
		profitRow.setFunction2("QC(\"4103\",\"全年\")+QC(\"6001\",\"全年\")-QC(\"6401\",\"全年\")-QC(\"6602\",\"全年\")");
		// The array index is the profit row number: row 0 uses 6001, row 1 uses 6401 and row 4
		// uses 6602; rows 2, 3 and 5–16 get empty formulas.
		String[] profitSubjects = { "6001", "6401", null, null, "6602" };
		for (int row = 0; row <= 16; row++) {
			Profit profit = new Profit();
			profit.setColumnNo(1);
			profit.setRowNo(row);
			String code = row < profitSubjects.length ? profitSubjects[row] : null;
			profit.setFunction1(code == null ? "" : "SYJE(\"" + code + "\",\"月\")");
			profit.setFunction2(code == null ? "" : "SYJE(\"" + code + "\",\"累计\")");
			ledger.profitRows.add(profit);
		}
	}

	private static AccountConfig config() {
		AccountConfig config = new AccountConfig();
		config.setAccountId(1);
		config.setGlBegPeriodId(1);
		config.setFaBegPeriodId(1);
		// The rule 4-2-2 fits the subject codes here: four-digit top-level codes, with the
		// six-digit 100201 under 1002.
		config.setSubjectCodeRule("4-2-2");
		config.setDocCodeGenerateType((short) 1);
		config.setAllowViewOtherDoc(true);
		config.setPrintAccDocLineNumPerPage(5);
		config.setPrintAccDocSummaryWidth(18);
		config.setPrintAccDocSubjectWidth(18);
		config.setPrintAccDocMoneyWidth(16);
		config.setPrintBookLineNumPerPage(30);
		config.setPrintBookSummaryWidth(18);
		config.setPrintBookMoneyWidth(16);
		config.setPrintBookSubjectCodeWidth(12);
		config.setPrintBookSubjectNameWidth(16);
		config.setPrintBookCurrencyWidth(16);
		config.setPrintBookAmountWidth(16);
		config.setPrintBookAssCodeWidth(12);
		config.setPrintBookAssNameWidth(16);
		return config;
	}

	/** A kept voucher: the debit on the first subject, the credits on the (subject, amount) pairs after it, or all on one. */
	private static void post(LocalFMService ledger, String date, String debitCode, double amount, Object... credits) {
		// Every call adds one debit posting for the full amount. With exactly one credit argument,
		// that amount is credited to it; otherwise the loop reads (subject, amount) pairs, e.g. i
		// = 0 and 2 for ("6001", 100000, "2221", 13000).
		ledger.postings.add(new LocalFMService.Posting(date, debitCode, amount, 0, true, false));
		if (credits.length == 1)
			ledger.postings.add(new LocalFMService.Posting(date, (String) credits[0], 0, amount, true, false));
		for (int i = 0; i + 1 < credits.length; i += 2)
			ledger.postings.add(new LocalFMService.Posting(date, (String) credits[i], 0, ((Number) credits[i + 1]).doubleValue(), true, false));
	}

	private static void balanceFormula(LocalFMService ledger, int columnNo, int rowNo, String... codes) {
		// Joins one QM term per code for function1 and one QC term per code for function2 with
		// '+', e.g. codes 1001 and 1002 give two QM terms. Both formulas of the blank row are
		// overwritten.
		Balance row = ledger.queryBalanceByHQL("from org.britenor.fr.domain.Balance where columnNo=" + columnNo).get(rowNo);
		String closing = "", opening = "";
		for (String code : codes) {
			closing += (closing.isEmpty() ? "" : "+") + "QM(\"" + code + "\",\"月\")";
			opening += (opening.isEmpty() ? "" : "+") + "QC(\"" + code + "\",\"全年\")";
		}
		row.setFunction1(closing);
		row.setFunction2(opening);
	}

	private static Balance balance(int columnNo, int rowNo, String function) {
		Balance balance = new Balance();
		balance.setColumnNo(columnNo);
		balance.setRowNo(rowNo);
		balance.setFunction1(function);
		balance.setFunction2(function);
		return balance;
	}

	private static Subject subject(String code, boolean debit) {
		Subject subject = new Subject();
		subject.setCode(code);
		subject.setDirection(debit);
		return subject;
	}

	private static java.util.Date date(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the time of day, so each date falls at midnight; month - 1 is needed
		// because Calendar months count from 0.
		calendar.clear();
		calendar.set(year, month - 1, day);
		return calendar.getTime();
	}
}
