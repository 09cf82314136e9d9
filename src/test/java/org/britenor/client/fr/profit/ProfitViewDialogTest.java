package org.britenor.client.fr.profit;

import static org.britenor.client.ClientTestSupport.cell;
import static org.junit.Assert.assertEquals;

import java.awt.GraphicsEnvironment;

import javax.swing.JTable;

import org.britenor.client.ClientTestSupport;
import org.britenor.client.LocalFMService;
import org.britenor.fr.domain.Profit;
import org.junit.Assume;
import org.junit.Test;

/**
 * The income statement's total rows, on a template whose row n holds n + 1 (this period) and
 * 10(n + 1) (cumulative). Needs a display (xvfb-run).
 */
public class ProfitViewDialogTest {

	@Test
	public void totalRows() {
		// Without a display the test is skipped rather than failed.
		Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
		LocalFMService ledger = ClientTestSupport.ledger();
		// Column 1 only, rows 0 to 16. Row n gets n + 1 as function1 and (n + 1)*10 as function2.
		for (int row = 0; row <= 16; row++) {
			Profit profit = new Profit();
			profit.setColumnNo(1);
			profit.setRowNo(row);
			profit.setFunction1(String.valueOf(row + 1));
			profit.setFunction2((row + 1) + "*10");
			ledger.profitRows.add(profit);
		}
		ProfitViewDialog dialog = new ProfitViewDialog(null);
		dialog.initTable();
		JTable table = ClientTestSupport.findTable(dialog.getContentPane());
		// row 10 = 1 + 8 + 9 - (2 + 3 + 4 + 5 + 6 + 7); row 14 = row 10 + 12 - 13; row 16 = row 14 - 16
		assertEquals(-9, cell(table, 10, 1), 0);
		assertEquals(-10, cell(table, 14, 1), 0);
		assertEquals(-26, cell(table, 16, 1), 0);
		// The cumulative column is ten times this period's: -26 × 10.
		assertEquals(-260, cell(table, 16, 2), 0);
		dialog.dispose();
	}
}
