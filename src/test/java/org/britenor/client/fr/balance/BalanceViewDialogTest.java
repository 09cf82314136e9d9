/*
 * Fills a two-column balance template with rows 0 to 32 into the ledger, builds the dialog's table
 * and checks its computed total rows. The expected values come in pairs of table row and closing
 * value; the opening value is always ten times the closing value.
 */
package org.britenor.client.fr.balance;

import static org.britenor.client.ClientTestSupport.cell;
import static org.junit.Assert.assertEquals;

import java.awt.GraphicsEnvironment;

import javax.swing.JTable;

import org.britenor.client.ClientTestSupport;
import org.britenor.client.LocalFMService;
import org.britenor.fr.domain.Balance;
import org.junit.Assume;
import org.junit.Test;

/**
 * The balance sheet's total rows, on a template whose row n holds n (closing) and 10n (opening).
 * Needs a display (xvfb-run).
 */
public class BalanceViewDialogTest {

	@Test
	public void totalRows() {
		// Skips the test on a headless JVM instead of failing it, since building the dialog needs
		// a display.
		Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
		LocalFMService ledger = ClientTestSupport.ledger();
		for (int column = 1; column <= 2; column++)
			for (int row = 0; row <= 32; row++) {
				Balance balance = new Balance();
				balance.setColumnNo(column);
				balance.setRowNo(row);
				balance.setFunction1(String.valueOf(row));
				// Gives a formula instead of a plain number, so the opening side goes through
				// evaluation.
				balance.setFunction2(row + "*10");
				ledger.balanceRows.add(balance);
			}
		BalanceViewDialog dialog = new BalanceViewDialog(null);
		dialog.initTable();
		JTable table = ClientTestSupport.findTable(dialog.getContentPane());
		// In the first list, row 12 expects 66 = 1 + … + 11, and row 32 expects 440 = 66 + 374,
		// the sum of rows 12 and 31. In the second, row 23 expects 204 = 78 + 126, and row 32
		// expects 285 = 204 + 81.
		double[][] expected = { { 12, 66, 31, 374, 32, 440 }, { 13, 78, 22, 126, 23, 204, 30, 81, 32, 285 } };
		for (int i = 0; i < expected[0].length; i += 2) {
			assertEquals(expected[0][i + 1], cell(table, (int) expected[0][i], 1), 0);
			assertEquals(expected[0][i + 1] * 10, cell(table, (int) expected[0][i], 2), 0);
		}
		for (int i = 0; i < expected[1].length; i += 2) {
			// Template column 2 appears in table columns 4 and 5.
			assertEquals(expected[1][i + 1], cell(table, (int) expected[1][i], 4), 0);
			assertEquals(expected[1][i + 1] * 10, cell(table, (int) expected[1][i], 5), 0);
		}
		dialog.dispose();
	}
}
