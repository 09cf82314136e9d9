/*
 * Seeds the ledger with two subjects, their openings and paired postings, then evaluates formulas
 * in JEval with the four functions registered. The period variable is set to 31 March and
 * containNoKeep is passed in. The fifth Posting argument marks entries that count only when
 * containNoKeep is true: the March 25 pair moves FS from 200 to 1200. The sixth marks the February
 * carry-over pair, which SYJE leaves out.
 */
package org.britenor.client.fr.function.evaluate;

import static org.junit.Assert.assertEquals;

import net.sourceforge.jeval.Evaluator;

import org.britenor.client.ClientTestSupport;
import org.britenor.client.LocalFMService;
import org.britenor.client.LocalFMService.Posting;
import org.junit.Before;
import org.junit.Test;

/**
 * FS, SYJE, QC and QM on a ledger started in February 2024, reported for March: bank 1002 opened
 * with 1000 (this year's turnover before the start: debit 300, credit 100), sales 6001 with 50 of
 * income before the start.
 */
public class FormulaFunctionTest {

	@Before
	public void setUp() {
		LocalFMService ledger = ClientTestSupport.ledger();
		ClientTestSupport.subject(ledger, "1002", true);
		ClientTestSupport.subject(ledger, "6001", false);
		// Arguments are subject, opening balance, and the debit and credit turnover of the year
		// before the start.
		ledger.openings.add(new LocalFMService.Opening("1002", 1000, 300, 100));
		ledger.openings.add(new LocalFMService.Opening("6001", 0, 0, 50));
		ledger.postings.add(new Posting("2024-02-10", "1002", 500, 0, true, false));
		ledger.postings.add(new Posting("2024-02-10", "6001", 0, 500, true, false));
		ledger.postings.add(new Posting("2024-02-29", "6001", 500, 0, true, true));
		ledger.postings.add(new Posting("2024-02-29", "4103", 0, 500, true, true));
		ledger.postings.add(new Posting("2024-03-05", "1002", 200, 0, true, false));
		ledger.postings.add(new Posting("2024-03-05", "6001", 0, 200, true, false));
		ledger.postings.add(new Posting("2024-03-20", "6602", 70, 0, true, false));
		ledger.postings.add(new Posting("2024-03-20", "1002", 0, 70, true, false));
		ledger.postings.add(new Posting("2024-03-25", "1002", 1000, 0, false, false));
		ledger.postings.add(new Posting("2024-03-25", "6001", 0, 1000, false, false));
	}

	/**
	 * Each call builds a new evaluator, so no variables carry over between assertions.
	 */
	private static double evaluate(String formula, boolean containNoKeep) throws Exception {
		Evaluator evaluator = new Evaluator();
		// Makes "1002" a quoted string argument rather than a number.
		evaluator.setQuoteCharacter('"');
		evaluator.putFunction(new QCFunction());
		evaluator.putFunction(new QMFunction());
		evaluator.putFunction(new FSFunction());
		evaluator.putFunction(new SYJEFunction());
		evaluator.putVariable("IsCalc", "true");
		// Sets the reporting date, which picks March as the "month" for every function.
		evaluator.putVariable("period", "2024-03-31");
		evaluator.putVariable("containNoKeep", String.valueOf(containNoKeep));
		return Double.parseDouble(evaluator.evaluate(formula));
	}

	@Test
	public void fs() throws Exception {
		assertEquals(200, evaluate("FS(\"1002\",\"月\",\"借\")", false), 0);
		assertEquals(70, evaluate("FS(\"1002\",\"月\",\"贷\")", false), 0);
		// February and March, plus the 300 of the year before the start
		assertEquals(1000, evaluate("FS(\"1002\",\"累计\",\"借\")", false), 0);
		// The only debit to 6001 this year is the 500 of the February 29 carry-over.
		assertEquals(500, evaluate("FS(\"6001\",\"全年\",\"借\")", false), 0);
		assertEquals(1200, evaluate("FS(\"1002\",\"月\",\"借\")", true), 0);
	}

	@Test
	public void syje() throws Exception {
		assertEquals(200, evaluate("SYJE(\"6001\",\"月\")", false), 0);
		assertEquals(1200, evaluate("SYJE(\"6001\",\"月\")", true), 0);
		// 500 + 200 without the carry-over, plus the 50 before the start
		assertEquals(750, evaluate("SYJE(\"6001\",\"累计\")", false), 0);
		assertEquals(750, evaluate("SYJE(\"6001\",\"全年\")", false), 0);
	}

	@Test
	public void qcqm() throws Exception {
		// 1000 opening plus February's 500 debit gives 1500 at the start of March.
		assertEquals(1500, evaluate("QC(\"1002\",\"月\")", false), 0);
		// 1500 + 200 − 70 = 1630; with the unkept 1000 debit added, the next line gets 2630.
		assertEquals(1630, evaluate("QM(\"1002\",\"月\")", false), 0);
		assertEquals(2630, evaluate("QM(\"1002\",\"月\")", true), 0);
		// the opening balance less this year's net debit before the start
		assertEquals(800, evaluate("QC(\"1002\",\"全年\")", false), 0);
		// The March credit of 200 to the credit-side subject 6001; the unkept 1000 is left out.
		assertEquals(200, evaluate("QM(\"6001\",\"月\")", false), 0);
		assertEquals(130, evaluate("QM(\"1002\",\"月\")-QC(\"1002\",\"月\")", false), 0);
	}
}
