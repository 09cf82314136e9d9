package org.britenor.client.common.swing.components.table.render;

import java.text.DecimalFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Right-aligned amount cell: a number shows as "#,##0.00", anything else as it is.
 */
public class MoneyCellRender extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 6052377536203880347L;

	public MoneyCellRender() {
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	@Override
	protected void setValue(Object value) {
		String text = value == null ? "" : value.toString();
		try {
			// "1234.5" shows as "1,234.50". DecimalFormat rounds half-even, so 0.125 shows as
			// "0.12". null becomes "", fails to parse and shows blank.
			text = new DecimalFormat("#,##0.00").format(Double.parseDouble(text));
		} catch (NumberFormatException e) {
			// not a number: shown as it is
		}
		setText(text);
	}
}
