/*
 * Both public entry points only choose the localized sheet title and pass it to export. export
 * suggests a file name, runs the save dialog, makes sure the name ends in .xls, and builds a
 * single sheet from the table top to bottom. Success shows the written path in a message; any
 * exception while writing goes to an error dialog and is not rethrown.
 */
package org.britenor.client.common.swing.utils;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JTable;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;

/**
 * Exports a report table to an .xls file (jxl) that the user picks: the title, the head lines,
 * the column names, then the rows; numbers are written as numbers.
 */
public class ExportExcelUtils {

	public static void exportFRBalance(JFileChooser chooser, Component parent, JTable table, String fileName, String[] headString) {
		export(chooser, parent, table, fileName, I18NUtil.getLocText("menu.fr.common.balance"), headString);
	}

	public static void exportFRProfit(JFileChooser chooser, Component parent, JTable table, String fileName, String[] headString) {
		export(chooser, parent, table, fileName, I18NUtil.getLocText("menu.fr.common.income"), headString);
	}

	private static void export(JFileChooser chooser, Component parent, JTable table, String fileName, String title, String[] headString) {
		// Pre-fills the dialog with fileName in the chooser's current directory, so the user can
		// accept it without typing.
		chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), fileName));
		// Cancel, closing the dialog or a dialog error all return here before any file is touched.
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
			return;
		File file = chooser.getSelectedFile();
		// The check ignores case: "Report.XLS" is kept as it is, while "report" or "report.txt"
		// gets ".xls" appended, giving "report.xls" or "report.txt.xls".
		if (!file.getName().toLowerCase().endsWith(".xls"))
			file = new File(file.getPath() + ".xls");
		try {
			WritableWorkbook book = Workbook.createWorkbook(file);
			WritableSheet sheet = book.createSheet(title, 0);
			WritableCellFormat money = new WritableCellFormat(new NumberFormat("#,##0.00"));
			sheet.addCell(new Label(0, 0, title));
			for (int i = 0; i < headString.length; i++)
				sheet.addCell(new Label(0, i + 1, headString[i]));
			// Worked layout: with two head strings the title is on row 0, the heads are on rows
			// 1–2, the column names on row 3, and table row 0 lands on sheet row 4.
			int headerRow = headString.length + 1;
			for (int col = 0; col < table.getColumnCount(); col++)
				sheet.addCell(new Label(col, headerRow, table.getColumnName(col)));
			for (int row = 0; row < table.getRowCount(); row++)
				for (int col = 0; col < table.getColumnCount(); col++) {
					Object value = table.getValueAt(row, col);
					String text = value == null ? "" : value.toString();
					try {
						// Each cell is tried as a double first: "1234.5" becomes a numeric cell
						// formatted "#,##0.00". Text such as "" (from null) or "1,234.50" makes
						// parseDouble throw, so it is written as a plain label.
						sheet.addCell(new jxl.write.Number(col, headerRow + 1 + row, Double.parseDouble(text), money));
					} catch (NumberFormatException e) {
						sheet.addCell(new Label(col, headerRow + 1 + row, text));
					}
				}
			// write must come before close, or the workbook holds nothing. Because both are inside
			// the try, an error skips the success message.
			book.write();
			book.close();
			FOptionPanel.showMessageDialogMessage(I18NUtil.getLocText("export.success") + file.getPath());
		} catch (Exception e) {
			FErrorPane.showErrorDialog(parent, I18NUtil.getLocText("export.failure"), e, true);
		}
	}
}
