/*
 * Shows a modal balance-sheet dialog whose six-column table is filled by evaluating per-row
 * formulas with a JEval evaluator and registered custom functions. initUI builds the toolbar and
 * then the table. initTable creates the date label and calls query before the JTable exists, so
 * query relies on conditionDialog having been set through setConditionDialog. query reads the
 * period and keep option from the condition dialog, evaluates the paired left and right formula
 * rows, fills fixed subtotal rows and pushes the array into the table model. The toolbar buttons
 * call export, print and viewquery, and double-clicking a header border auto-fits that column.
 */
package org.britenor.client.fr.balance;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import net.sourceforge.jeval.EvaluationException;
import net.sourceforge.jeval.Evaluator;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.browser.WebBrowserPrintDialog;
import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.ExportExcelUtils;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.common.utils.GLPrintUtils;
import org.britenor.client.fr.function.evaluate.FSFunction;
import org.britenor.client.fr.function.evaluate.QCFunction;
import org.britenor.client.fr.function.evaluate.QMFunction;
import org.britenor.client.fr.function.evaluate.SYJEFunction;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.domain.Period;
import org.britenor.fr.domain.Balance;
import org.britenor.gl.bean.QCQMBean;

public class BalanceViewDialog extends FDialog {

	private static final long serialVersionUID = -968110876787584449L;

	/**
	 * 导出按钮
	 */
	public JButton exportButton;

	/**
	 * 打印按钮
	 */
	public JButton printButton;

	/**
	 * 查询按钮
	 */
	public JButton queryButton;

	/**
	 * 表格
	 */
	private JTable table;

	/**
	 * 工具条
	 */
	private JToolBar toolbar = new JToolBar();

	/**
	 * 表格数据模型
	 */
	private BalanceViewTableModel tableModel;

	private JPanel panel_report; // 报表panel

	/**
	 * 查询条件框
	 */
	private BalanceViewConditionDialog conditionDialog;

	/**
	 * Header date label. query writes the selected period's end date into it, and print and export
	 * reuse its text.
	 */
	JLabel label_3_2;

	/**
	 * 导出文件选择框
	 */
	private JFileChooser exportFileChooser;

	/**
	 * Builds no components; initUI must be called afterwards to lay out and show the dialog.
	 */
	public BalanceViewDialog(Window parent) {
		super(parent);
		setTitle(I18NUtil.getLocText("menu.fr.common.balance"));
		setSize(840, 680);
		this.setIconImage(IconStore.IMG_LOGO);
		// 条件框自行通过 setConditionDialog 回填
		new BalanceViewConditionDialog(this);
	}

	/**
	 * Order matters: initToolbar adds the toolbar in the north, then initTable builds the header
	 * and runs the first query. setVisible on this modal dialog blocks until the dialog is hidden,
	 * for example by close.
	 */
	public void initUI() {
		setLayout(new BorderLayout());
		initToolbar();
		initTable();
		this.setModal(true);
		this.setResizable(false);
		SwingUIUtil.centerWindow(this);
		this.setVisible(true);
	}

	/**
	 * Left rows (columnNo 1) and right rows (columnNo 2) are paired by index, so the right list
	 * needs at least as many entries as the left, and the array gets one row per left entry. A
	 * formula error shows a message and returns before the model is touched, so the previous data
	 * stays on screen.
	 */
	public void query() {
		try {
			// 查询资产表左侧数据
			List<Balance> leftBalanceList = FMContext.fmService.queryBalanceByHQL("from org.britenor.fr.domain.Balance where columnNo=1");
			// 查询资产表右侧数据
			List<Balance> rightBalanceList = FMContext.fmService.queryBalanceByHQL("from org.britenor.fr.domain.Balance where columnNo=2");

			// 第1列存放左侧名称；第2列存放左侧期末列；第3列存放左侧年初列；第4列存放右侧名称；第5列存放右侧期末列；第6列存放右侧年初列
			String dataArray[][] = new String[leftBalanceList.size()][6];
			
			// 公式解析
			Evaluator evaluator = new Evaluator();
			// Double quotes delimit string literals in formulas, and the custom function classes
			// are registered so stored formulas can call them.
			evaluator.setQuoteCharacter('"');
			evaluator.putFunction(new QCFunction());
			evaluator.putFunction(new QMFunction());
			evaluator.putFunction(new FSFunction());
			evaluator.putFunction(new SYJEFunction());

			// 取出日期参数
			Period period = conditionDialog.getPeriodSelectPanel().getSelectData();
			// The date label is set before any evaluation, so it changes even if a formula later
			// fails.
			label_3_2.setText(FormatUtil.formatDate("yyyy年MM月dd日", period.getEndDate()));
			
			// 取出是否期末保留参数
			boolean containsNoKeep = conditionDialog.getContainsNoKeepCheckBox().isSelected();
			
			// 准备QM和QC函数的初始值
			List<QCQMBean> QCQMBalanceList = FMContext.fmService.queryQCQMProcess(period, containsNoKeep);
			// Set as evaluator variables: the QC/QM balance list queried for this period and keep
			// option, a calculation flag, the period end date as yyyy-MM-dd, and the keep option
			// as a string.
			Map<String, Object> variableMap = new HashMap<String, Object>();
			variableMap.put("QCQMBalanceList", QCQMBalanceList);
			variableMap.put("IsCalc", "true");
			variableMap.put("period", FormatUtil.formatDate("yyyy-MM-dd", period.getEndDate()));
			variableMap.put("containNoKeep", String.valueOf(conditionDialog.getContainsNoKeepCheckBox().isSelected()));
			evaluator.setVariables(variableMap);
			
			for (int i = 0; i < leftBalanceList.size(); i++) {
				Balance leftBalance = leftBalanceList.get(i);
				Balance rightBalance = rightBalanceList.get(i);

				// Captions come from localized keys built from column and row numbers; for
				// example, column 1 row 3 reads fr.balance.column1.row3. A blank formula leaves an
				// empty cell. A failing formula shows the caption, with full-width spaces removed,
				// plus the evaluator message, and aborts the whole query.
				dataArray[i][0] = I18NUtil.getLocText("fr.balance.column" + leftBalance.getColumnNo() + ".row" + leftBalance.getRowNo());
				if (!"".equals(leftBalance.getFunction1().trim()))
					try {
						dataArray[i][1] = evaluator.evaluate(leftBalance.getFunction1());
					} catch (EvaluationException e1) {
						String message = "“" + I18NUtil.getLocText("fr.balance.column" + leftBalance.getColumnNo() + ".row" + leftBalance.getRowNo()).replaceAll("\u3000", "") + "”的期初余额公式输入错误！\r\n"
								+ e1.getMessage() + I18NUtil.getLocText("fr.exception");
						FOptionPanel.showMessageDialogMessage(message);
						return;
					}
				else
					dataArray[i][1] = "";
				if (!"".equals(leftBalance.getFunction2().trim()))
					try {
						dataArray[i][2] = evaluator.evaluate(leftBalance.getFunction2());
					} catch (EvaluationException e1) {
						String message = "“" + I18NUtil.getLocText("fr.balance.column" + leftBalance.getColumnNo() + ".row" + leftBalance.getRowNo()).replaceAll("\u3000", "") + "”的年初余额公式输入错误！\r\n"
								+ e1.getMessage() + I18NUtil.getLocText("fr.exception");
						FOptionPanel.showMessageDialogMessage(message);
						return;
					}
				else
					dataArray[i][2] = "";
				// The right row repeats the same steps, writing its caption and its two formula
				// results into columns 3 to 5.
				dataArray[i][3] = I18NUtil.getLocText("fr.balance.column" + rightBalance.getColumnNo() + ".row" + rightBalance.getRowNo());
				if (!"".equals(rightBalance.getFunction1().trim()))
					try {
						dataArray[i][4] = evaluator.evaluate(rightBalance.getFunction1());
					} catch (EvaluationException e) {
						String message = "“" + I18NUtil.getLocText("fr.balance.column" + rightBalance.getColumnNo() + ".row" + rightBalance.getRowNo()).replaceAll("\u3000", "") + "”的期初余额公式输入错误！\r\n"
								+ e.getMessage() + I18NUtil.getLocText("fr.exception");
						FOptionPanel.showMessageDialogMessage(message);
						return;
					}
				else
					dataArray[i][4] = "";
				if (!"".equals(rightBalance.getFunction2().trim()))
					try {
						dataArray[i][5] = evaluator.evaluate(rightBalance.getFunction2());
					} catch (EvaluationException e) {
						String message = "“" + I18NUtil.getLocText("fr.balance.column" + rightBalance.getColumnNo() + ".row" + rightBalance.getRowNo()).replaceAll("\u3000", "") + "”的年初余额公式输入错误！\r\n"
								+ e.getMessage() + I18NUtil.getLocText("fr.exception");
						FOptionPanel.showMessageDialogMessage(message);
						return;
					}
				else
					dataArray[i][5] = "";
			}
			
			// 处理合计项
			for (int i = 0; i < leftBalanceList.size(); i++) {
				// Subtotals go into fixed row indices, so the stored layout must keep this row
				// order and have at least 33 rows. Cells that ValidateUtil.isFloat rejects, such
				// as blanks, add nothing. Rows are visited in ascending order, so each subtotal is
				// written before the grand total that reads it.
				for (int j = 0; j < 6; j++) {
					if (j == 1 || j == 2) {
						// Left amount columns: row 12 sums rows 1 to 11, row 31 sums rows 14 to
						// 30, and row 32 adds rows 12 and 31. For example, subtotals of 500 and
						// 300 give 800.0 in row 32.
						if (i == 12) {
							double enddata = 0;
							for (int k = 1; k <= 11; k++) {
								if (ValidateUtil.isFloat(dataArray[k][j])) {
									enddata = MathUtil.add(enddata, Double.valueOf(dataArray[k][j]));
								}

							}
							dataArray[12][j] = String.valueOf(enddata);
						} else if (i == 31) {
							double enddata = 0;
							for (int k = 14; k <= 30; k++) {
								if (ValidateUtil.isFloat(dataArray[k][j])) {
									enddata = MathUtil.add(enddata, Double.valueOf(dataArray[k][j]));
								}
							}
							dataArray[31][j] = String.valueOf(enddata);
						} else if (i == 32) {
							double enddata = 0;
							if (ValidateUtil.isFloat(dataArray[12][j])) {
								enddata = MathUtil.add(enddata, Double.valueOf(dataArray[12][j]));
							}
							if (ValidateUtil.isFloat(dataArray[31][j])) {
								enddata = MathUtil.add(enddata, Double.valueOf(dataArray[31][j]));
							}

							dataArray[32][j] = String.valueOf(enddata);
						}
					}

					if (j == 4 || j == 5) {
						// Right amount columns: row 13 sums rows 1 to 12, row 22 sums rows 15 to
						// 21, and row 23 adds rows 13 and 22.
						if (i == 13) {
							double enddata = 0;
							for (int k = 1; k <= 12; k++) {
								if (ValidateUtil.isFloat(dataArray[k][j])) {
									enddata = MathUtil.add(enddata, Double.valueOf(dataArray[k][j]));
								}
							}
							dataArray[13][j] = String.valueOf(enddata);
						}

						if (i == 22) {
							double enddata = 0;
							for (int k = 15; k <= 21; k++) {
								if (ValidateUtil.isFloat(dataArray[k][j])) {
									enddata = MathUtil.add(enddata, Double.valueOf(dataArray[k][j]));
								}
							}
							dataArray[22][j] = String.valueOf(enddata);

						} else if (i == 23) {
							double enddata = 0;
							if (ValidateUtil.isFloat(dataArray[13][j])) {
								enddata = MathUtil.add(enddata, Double.valueOf(dataArray[13][j]));
							}
							if (ValidateUtil.isFloat(dataArray[22][j])) {
								enddata = MathUtil.add(enddata, Double.valueOf(dataArray[22][j]));
							}

							dataArray[23][j] = String.valueOf(enddata);
						} else if (i == 30) {
							// Row 30 sums rows 25 to 29 but subtracts row 27. For example, values
							// 100, 20, 5, 10 and 0 give 100 + 20 - 5 + 10 + 0 = 125.
							double enddata = 0;
							for (int k = 25; k <= 29; k++) {
								if (k == 27) {
									if (ValidateUtil.isFloat(dataArray[k][j])) {
										enddata = MathUtil.sub(enddata, Double.valueOf(dataArray[k][j]));
									}
								} else {
									if (ValidateUtil.isFloat(dataArray[k][j])) {
										enddata = MathUtil.add(enddata, Double.valueOf(dataArray[k][j]));
									}
								}
							}
							dataArray[30][j] = String.valueOf(enddata);
						} else if (i == 32) {
							// Rows 23 and 30 were filled by String.valueOf in earlier iterations,
							// so they are parsed here without the isFloat check.
							double totalend = MathUtil.add(Double.valueOf(dataArray[23][j]), Double.valueOf(dataArray[30][j]));
							dataArray[32][j] = String.valueOf(totalend);
						}
					}
				}
			}
			// The model takes the whole array, and fireTableDataChanged makes any attached table
			// redraw. On the first call from initTable no JTable exists yet, and the data is read
			// when the table is created.
			tableModel.setDataArray(dataArray);
			tableModel.fireTableDataChanged();
		} catch (Exception e) {
			// Any other exception from the lookups or the evaluation ends here with a general
			// formula-problem message, and the table is left unchanged.
			String message = "<html>您设置的公式不符合要求，请检查是否存在下列问题：<br>" + "函数名错误公式中包含了不允许的字符；" + "<br>公式中的参数错误；" + "<br>公式中的科目不存在。</html>";
			FErrorPane.showErrorDialog(this, message, e, false);
		}
	}

	/**
	 * Only hides the dialog, which also returns control from the modal setVisible call in initUI;
	 * the window is not disposed.
	 */
	public void close() {
		setVisible(false);
	}

	/**
	 * 工具条初始化
	 */
	public void initToolbar() {
		// 工具条
		toolbar = new JToolBar();
		// The outer bar uses BorderLayout so the button strip sits on the west side. Neither bar
		// can be dragged off.
		toolbar.setLayout(new BorderLayout());
		toolbar.setFloatable(false);

		JToolBar toolbar_left = new JToolBar();
		toolbar_left.setBorderPainted(false);
		toolbar_left.setFloatable(false);

		// 导出
		exportButton = ButtonStore.createDefaultToolbarButton("exportxls");
		exportButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				BalanceViewDialog.this.export();
			}
		});
		toolbar_left.add(exportButton);

		// 打印
		printButton = ButtonStore.createDefaultToolbarButton("print");
		printButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				BalanceViewDialog.this.print();
			}
		});
		toolbar_left.add(printButton);

		// 查询
		queryButton = ButtonStore.createDefaultToolbarButton("query");
		queryButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				BalanceViewDialog.this.viewquery();
			}
		});
		toolbar_left.add(queryButton);
		toolbar.add(toolbar_left, BorderLayout.WEST);

		this.add(toolbar, BorderLayout.NORTH);

	}

	/**
	 * 查询视图（查询条件框显示）
	 */
	public void viewquery() {
		// Does nothing if no condition dialog has been supplied; otherwise it reopens it so new
		// criteria can be chosen.
		if (conditionDialog != null) {
			conditionDialog.setVisible(true);
		}
	}

	public void initTable() {
		panel_report = new JPanel(); // panel集合
		this.add(panel_report, BorderLayout.CENTER);
		panel_report.setLayout(new BorderLayout());
		this.add(panel_report, BorderLayout.CENTER);
		// 数据显示头部panel
		JPanel panel_header = new JPanel();
		// The header is a 2-by-3 grid: a centered title between empty cells, then the account
		// name, the period date and the amount unit.
		panel_header.setLayout(new GridLayout(2, 3));
		panel_header.setBackground(Color.WHITE);
		panel_header.add(new JLabel());
		JLabel label_1_2 = new JLabel("资产负债表");
		label_1_2.setHorizontalAlignment(SwingConstants.CENTER);
		label_1_2.setFont(new java.awt.Font("宋体", 1, 20));// 设置字体
		panel_header.add(label_1_2);
		panel_header.add(new JLabel());
		JLabel label_3_1 = new JLabel("编制单位：" + FMContext.account.getName());
		panel_header.add(label_3_1);
		// 日期
		label_3_2 = new JLabel();
		label_3_2.setHorizontalAlignment(SwingConstants.CENTER); // 居中
		panel_header.add(label_3_2);

		JLabel label_3_3 = new JLabel("单位：元");
		label_3_3.setHorizontalAlignment(SwingConstants.RIGHT);// 居右
		panel_header.add(label_3_3);
		panel_report.add(panel_header, BorderLayout.NORTH);

		// table
		tableModel = new BalanceViewTableModel();
		// query runs before the JTable is built, so it must not use table. label_3_2 is created
		// above for the same reason.
		query();
		table = new JTable(tableModel);
		table.setRowHeight(24);
		table.setAutoCreateRowSorter(false);
		// Auto-resize is off so the preferred widths set below are kept exactly and the scroll
		// pane scrolls horizontally when needed.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.getTableHeader().setReorderingAllowed(false);
		table.setBackground(Color.WHITE);
		addColumnResizeListener();
		JScrollPane scrollpane = new JScrollPane(table);
		panel_report.add(scrollpane, BorderLayout.CENTER);

		// 各列宽度、金额列渲染器设定
		TableColumn column = table.getColumnModel().getColumn(0);
		column.setPreferredWidth(195);
		column = table.getColumnModel().getColumn(1);
		column.setPreferredWidth(100);
		column.setCellRenderer(new MoneyCellRender());
		column = table.getColumnModel().getColumn(2);
		column.setPreferredWidth(100);
		column.setCellRenderer(new MoneyCellRender());
		column = table.getColumnModel().getColumn(3);
		column.setPreferredWidth(220);
		column = table.getColumnModel().getColumn(4);
		column.setPreferredWidth(100);
		column.setCellRenderer(new MoneyCellRender());
		column = table.getColumnModel().getColumn(5);
		column.setPreferredWidth(100);
		column.setCellRenderer(new MoneyCellRender());
	}

	/**
	 * 打印
	 */
	public void print() {
		try {
			// A null file name ends printing without opening the preview. Any exception is only
			// printed to the stack trace.
			String filename = GLPrintUtils.printBalanceReport(table, label_3_2.getText(), true);
			if (filename == null) {
				return;
			}

			new WebBrowserPrintDialog(this, filename, "资产负债表打印", 800, 670);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 导出数据
	 */
	public void export() {
		// The chooser is created once and reused, so later exports start in the directory last
		// used.
		if (exportFileChooser == null) {
			exportFileChooser = new JFileChooser();
		}
		// The date label text is the only extra header line, and it also appears in the suggested
		// file name.
		String[] headString = { label_3_2.getText() };

		ExportExcelUtils.exportFRBalance(exportFileChooser, this, table, "资产负债表_" + label_3_2.getText() + ".xls", headString);
	}

	private void addColumnResizeListener() {
		// A double-click while the header shows a resize cursor auto-fits a column. Shifting x
		// left by 3 pixels picks the column whose right edge was clicked, not the column to its
		// right.
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				int cursorType = table.getTableHeader().getCursor().getType();
				if (cursorType == Cursor.E_RESIZE_CURSOR || cursorType == Cursor.W_RESIZE_CURSOR) {
					if (event.getClickCount() == 2) {
						int col = table.getTableHeader().getColumnModel().getColumnIndexAtX(event.getX() - 3);
						adjustColumnPreferredWidths(table, col);
					}
				}
			}
		});
	}

	/**
	 * 调整表格列宽
	 * 
	 * @param table
	 * @param col
	 */
	public static void adjustColumnPreferredWidths(JTable table, int col) {
		// The width becomes the widest preferred size among the column's rendered cells, drawn
		// unselected and unfocused. Header text is not measured, and an empty table gives a width
		// of 3.
		TableColumnModel columnModel = table.getColumnModel();
		int maxwidth = 0;
		for (int row = 0; row < table.getRowCount(); row++) {
			TableCellRenderer rend = table.getCellRenderer(row, col);
			Object value = table.getValueAt(row, col);
			Component comp = rend.getTableCellRendererComponent(table, value, false, false, row, col);
			maxwidth = Math.max(comp.getPreferredSize().width, maxwidth);
		}
		TableColumn column = columnModel.getColumn(col);
		// we add a little space to the width
		column.setPreferredWidth(maxwidth + 3);
	}

	/**
	 * query reads the period and keep option through this reference, and viewquery shows the
	 * dialog it points to.
	 */
	public void setConditionDialog(BalanceViewConditionDialog conditionDialog) {
		this.conditionDialog = conditionDialog;
	}

}
