/*
 * Both public methods differ only in the localized title they hand to print. print builds one HTML
 * string (optional header, column names, then each row's rendered cells) and writes it as UTF-8 to
 * a temporary file. The caller receives that file's path. When withHeader is true,
 * FMContext.account must be set, because its name is read for the header.
 */
package org.britenor.client.common.utils;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.utils.I18NUtil;

/**
 * Writes a report table as the plainest printable HTML page (a temporary file) and gives its
 * path, or null when the table has no rows; cells read as the table shows them.
 */
public class GLPrintUtils {

	public static String printBalanceReport(JTable table, String date, boolean withHeader) throws IOException {
		return print(I18NUtil.getLocText("menu.fr.common.balance"), table, date, withHeader);
	}

	public static String printProfitReport(JTable table, String date, boolean withHeader) throws IOException {
		return print(I18NUtil.getLocText("menu.fr.common.income"), table, date, withHeader);
	}

	/**
	 * @param withHeader whether the page begins with the title, the account name, the date and
	 *            the unit
	 */
	private static String print(String title, JTable table, String date, boolean withHeader) throws IOException {
		// A null or empty table returns before any file is created, so callers must expect null.
		if (table == null || table.getRowCount() == 0)
			return null;
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>").append(escape(title)).append("</title></head><body>");
		// The header row puts the account name at the left, the date in the centre and the fixed
		// unit at the right. Every inserted value is escaped.
		if (withHeader)
			html.append("<h2 align=\"center\">").append(escape(title)).append("</h2><table width=\"100%\"><tr><td>编制单位：").append(escape(FMContext.account.getName()))
					.append("</td><td align=\"center\">").append(escape(date)).append("</td><td align=\"right\">单位：元</td></tr></table>");
		html.append("<table border=\"1\" cellspacing=\"0\" cellpadding=\"3\" width=\"100%\"><tr>");
		for (int col = 0; col < table.getColumnCount(); col++)
			html.append("<th>").append(escape(table.getColumnName(col))).append("</th>");
		html.append("</tr>");
		for (int row = 0; row < table.getRowCount(); row++) {
			html.append("<tr>");
			for (int col = 0; col < table.getColumnCount(); col++) {
				Object value = table.getValueAt(row, col);
				// Each cell goes through the table's own renderer, so the page shows the text as
				// formatted on screen. Selection and focus are passed as false so highlight state
				// cannot change the output.
				Component cell = table.getCellRenderer(row, col).getTableCellRendererComponent(table, value, false, false, row, col);
				// A renderer that is not a JLabel falls back to String.valueOf, which prints
				// "null" for a null value.
				String text = cell instanceof JLabel ? ((JLabel) cell).getText() : String.valueOf(value);
				// Right alignment carries over only from a JLabel renderer set exactly to RIGHT;
				// TRAILING or LEADING are written as default cells.
				boolean right = cell instanceof JLabel && ((JLabel) cell).getHorizontalAlignment() == SwingConstants.RIGHT;
				// Empty or null text becomes &nbsp;, so the cell is never empty.
				html.append(right ? "<td align=\"right\">" : "<td>").append(text == null || text.isEmpty() ? "&nbsp;" : escape(text)).append("</td>");
			}
			html.append("</tr>");
		}
		html.append("</table></body></html>");
		File file = File.createTempFile("fr-print-", ".html");
		// The file is removed when the JVM exits normally, so the returned path stays valid only
		// for this session.
		file.deleteOnExit();
		Files.write(file.toPath(), html.toString().getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}

	private static String escape(String text) {
		// "&" must be replaced first, or the "&lt;" made by the next step would turn into
		// "&amp;lt;". Example: "a<b&c" gives "a&lt;b&amp;c".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
