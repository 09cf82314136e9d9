/*
 * Builds a small client ledger and installs it as FMContext's static service and account, so any
 * client code that reads FMContext sees it. Each call to ledger() replaces both FMContext fields.
 * subject adds chart entries to that ledger, and findTable and cell read numbers back from a Swing
 * table.
 */
package org.britenor.client;

import java.awt.Component;
import java.awt.Container;
import java.sql.Date;

import javax.swing.JTable;

import org.britenor.fm.domain.Account;
import org.britenor.fm.domain.AccountConfig;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.Subject;
import org.britenor.fm.domain.Year;

/**
 * A small ledger in the local stand-in, set into FMContext: the year 2024 with periods 1 to 3,
 * the GL started in period 2 (February).
 */
public class ClientTestSupport {

	public static LocalFMService ledger() {
		LocalFMService ledger = new LocalFMService();
		Year year = new Year();
		year.setBegDate(Date.valueOf("2024-01-01"));
		year.setEndDate(Date.valueOf("2024-12-31"));
		String[] ends = { "2024-01-31", "2024-02-29", "2024-03-31" };
		for (int i = 0; i < ends.length; i++) {
			Period period = new Period();
			period.setId(i + 1);
			period.setPeriodNo(i + 1);
			period.setYear(year);
			// The "2024-0" prefix only suits one-digit months: for i = 2 it gives "2024-03-01",
			// which pairs with ends[2] "2024-03-31".
			period.setBegDate(Date.valueOf("2024-0" + (i + 1) + "-01"));
			period.setEndDate(Date.valueOf(ends[i]));
			ledger.periods.add(period);
		}
		ledger.accountConfig = new AccountConfig();
		ledger.accountConfig.setAccountId(1);
		// Period ids are set as i + 1, so id 2 is the February period.
		ledger.accountConfig.setGlBegPeriodId(2);
		ledger.accountConfig.setFaBegPeriodId(2);
		FMContext.fmService = ledger;
		FMContext.account = new Account();
		FMContext.account.setId(1);
		FMContext.account.setName("测试公司");
		return ledger;
	}

	public static void subject(LocalFMService ledger, String code, boolean debit) {
		Subject subject = new Subject();
		subject.setCode(code);
		subject.setDirection(debit);
		ledger.subjects.add(subject);
	}

	/**
	 * Searches depth-first in component order and returns the first JTable, looking inside a child
	 * before its later siblings. It returns null when there is none.
	 */
	public static JTable findTable(Container container) {
		for (Component component : container.getComponents()) {
			if (component instanceof JTable)
				return (JTable) component;
			if (component instanceof Container) {
				JTable table = findTable((Container) component);
				if (table != null)
					return table;
			}
		}
		return null;
	}

	public static double cell(JTable table, int row, int column) {
		// The cell must hold numeric text: another type fails the cast, and other text fails the
		// parse.
		return Double.parseDouble((String) table.getValueAt(row, column));
	}
}
