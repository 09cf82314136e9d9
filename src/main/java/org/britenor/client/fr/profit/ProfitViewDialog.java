/*
 * Builds and shows a modal profit statement: a header with the account name and report date sits
 * above a table whose rows come from Profit records with columnNo 1. query() evaluates each
 * record's two formula strings with a JEval Evaluator that carries custom functions, optionally
 * fills a prior-year column with a second evaluator, and then recomputes the fixed subtotal rows
 * 10, 14 and 16 from other rows before handing the string array to the table model. initUI,
 * initTable and query all dereference conditionDialog, which is only assigned through
 * setConditionDialog, so it must be set before initUI runs. Toolbar buttons export to xls, open a
 * print preview in a browser dialog, and reopen the condition dialog.
 */
package org.britenor.client.fr.profit;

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
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicTableHeaderUI;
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
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.client.fr.function.evaluate.FSFunction;
import org.britenor.client.fr.function.evaluate.QCFunction;
import org.britenor.client.fr.function.evaluate.QMFunction;
import org.britenor.client.fr.function.evaluate.SYJEFunction;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.Year;
import org.britenor.fr.domain.Profit;

/**
 * 利润表
 */
public class ProfitViewDialog extends FDialog
{
	private static final long serialVersionUID = -968110876787584449L;

	/**
	 * Created in initToolbar, so they are null until initUI has run.
	 */
	public JButton exportButton, printButton, queryButton;

	private JTable table;
	private JToolBar toolbar = new JToolBar();
	private ProfitViewTableModel tableModel; // 表格模型类
	private JPanel panel_report; // 表格面板
	private ProfitViewConditionDialog conditionDialog; // 查询条件对话框
	/**
	 * Holds the report date text written by query; print and export reuse that text as the report
	 * heading and as part of the file name.
	 */
	JLabel label_3_2;

	private JFileChooser exportFileChooser;

	public ProfitViewDialog(Window owner)
	{
		super(owner);
		this.setTitle(I18NUtil.getLocText("menu.fr.common.income"));
		/*
		 * 设置大小
		 */
		this.setSize(800, 680);
		this.setIconImage(IconStore.IMG_LOGO);
		// The instance is not kept here; the field conditionDialog is only assigned through
		// setConditionDialog.
		new ProfitViewConditionDialog(this);
	}

	public void initUI()
	{
		/*
		 * 设置布局
		 */
		this.setLayout(new BorderLayout());
		/*
		 * 加载工具栏
		 */
		initToolbar();
		/*
		 * 加载表格数据
		 */
		initTable();
		// The dialog is modal, so the setVisible(true) call below blocks until the dialog is
		// hidden, for example by close().
		this.setModal(true);
		this.setResizable(false);
		SwingUIUtil.centerWindow(this);
		this.setVisible(true);
	}

	/**
	 * 查询
	 */
	public void query()
	{
		try
		{
			// List position becomes the table row, and the subtotal step below addresses rows 0 to
			// 16 by that position.
			List<Profit> profitList = FMContext.fmService.queryProfitByHQL("from org.britenor.fr.domain.Profit where columnNo=1");
			String[][] dataArray = new String[profitList.size()][4];
			// Evaluator for the selected period: double quotes delimit strings in formulas, the
			// four custom functions are registered, and IsCalc is passed as the string "true".
			Evaluator evaluator = new Evaluator();
			evaluator.setQuoteCharacter('"');
			evaluator.putFunction(new QCFunction());
			evaluator.putFunction(new QMFunction());
			evaluator.putFunction(new FSFunction());
			evaluator.putFunction(new SYJEFunction());
			evaluator.putVariable("IsCalc", "true");

			// Set up the same way for the prior-year column; it receives a "period" variable only
			// when the prior-year check below succeeds.
			Evaluator evaluator_last = new Evaluator();
			evaluator_last.setQuoteCharacter('"');
			evaluator_last.putFunction(new QCFunction());
			evaluator_last.putFunction(new QMFunction());
			evaluator_last.putFunction(new FSFunction());
			evaluator_last.putFunction(new SYJEFunction());
			evaluator_last.putVariable("IsCalc", "true");
			// 计算依据日期期间
			String begDate = FormatUtil.formatDate("yyyy-MM-dd", conditionDialog.getPeriodSelectPanel().getSelectData().getEndDate());
			evaluator.putVariable("period", begDate);
			label_3_2.setText(FormatUtil.formatDate("yyyy年MM月dd日", conditionDialog.getPeriodSelectPanel().getSelectData().getEndDate()));
			evaluator.putVariable("containNoKeep", conditionDialog.getContainsNoKeepCheckBox().isSelected() + "");
			evaluator_last.putVariable("containNoKeep", conditionDialog.getContainsNoKeepCheckBox().isSelected() + "");
			boolean isCalcLastPeriod = false;
			// 是否计算上年同期：查询日期不在启用年度内且存在上年同期期间时才计算
			if (conditionDialog.getIsCalcLastPeriodCheckBox().isSelected())
			{
				Period period = PeriodUtils.getPeriodByDate(conditionDialog.getPeriodSelectPanel().getSelectData().getEndDate());
				Year firstYear = PeriodUtils.getGLStartPeriod().getYear();
				String yearBegDate = FormatUtil.formatDate("yyyy-MM-dd", firstYear.getBegDate());
				String yearEndDate = FormatUtil.formatDate("yyyy-MM-dd", firstYear.getEndDate());
				// The prior-year column is computed only when the query date lies before the start
				// or after the end of the first GL year and the service returns a matching
				// prior-year period.
				if (begDate.compareTo(yearBegDate) < 0 || begDate.compareTo(yearEndDate) > 0)
				{
					Period lastPeriod = FMContext.fmService.getPreYearSamePeriod(period);
					if (lastPeriod != null)
					{
						isCalcLastPeriod = true;
						evaluator_last.putVariable("period", FormatUtil.formatDate("yyyy-MM-dd", lastPeriod.getEndDate()));
					}
				}
			}

			for (int row = 0; row < profitList.size(); row++)
			{
				Profit profit = profitList.get(row);
				// Column 0 shows localized text keyed by "fr.profit.column", the column number,
				// ".row" and the row number.
				dataArray[row][0] = I18NUtil.getLocText("fr.profit.column" + profit.getColumnNo() + ".row" + profit.getRowNo());

				// A blank formula gives an empty cell; an evaluation error shows a message and
				// returns at once, so the model keeps its previous data.
				if (!"".equals(profit.getFunction1().trim()))
					try
					{
						dataArray[row][1] = evaluator.evaluate(profit.getFunction1());
					}
					catch (EvaluationException e)
					{
						// Full-width spaces are stripped from the evaluator's message before it is
						// appended.
						String message = new StringBuilder("“").append(dataArray[row][0]).append("”的本期金额公式输入错误！\r\n").append(e.getMessage().replaceAll("　", "")).append(I18NUtil.getLocText("fr.exception")).toString();
						FOptionPanel.showMessageDialogMessage(message);
						return;
					}
				else dataArray[row][1] = "";
				if (!"".equals(profit.getFunction2().trim()))
					try
					{
						dataArray[row][2] = evaluator.evaluate(profit.getFunction2());
					}
					catch (EvaluationException e)
					{
						String message = new StringBuilder("“").append(dataArray[row][0]).append("”的累计金额公式输入错误！\r\n").append(e.getMessage().replaceAll("　", "")).append(I18NUtil.getLocText("fr.exception")).toString();
						FOptionPanel.showMessageDialogMessage(message);
						return;
					}
				else dataArray[row][2] = "";
				if (isCalcLastPeriod)
				{
					// The prior-year cell uses only the current-amount formula, evaluated with
					// evaluator_last; errors here are not caught locally and reach the outer
					// catch. If the checkbox is ticked but no prior period qualifies, the cell is
					// empty; if it is unticked, the cell is left null.
					dataArray[row][3] = ValidateUtil.isNull(profit.getFunction1()) ? "" : evaluator_last.evaluate(profit.getFunction1());

				}
				else if (conditionDialog.getIsCalcLastPeriodCheckBox().isSelected())
					dataArray[row][3] = "";
			}

			// Only rows 10, 14 and 16 are rewritten; ascending order matters because row 14 reads
			// the new row 10 and row 16 reads the new row 14.
			for (int row = 0; row < profitList.size(); row++)
			{
				// 重新计算合计行（第10、14、16行）
				for (int column = 0; column < 4; column++)
				{
					if (column == 1 || column == 2)
						if (row == 10)
						{
							double total = 0.0;
							// Row 10 is row 0 plus rows 7 and 8, minus rows 1 to 6; cells that
							// fail isFloat are skipped. Example: row 0 = 1000, rows 1 to 6 sum to
							// 600, row 7 = 50, row 8 = 20, giving 470.
							for (int i = 0; i <= 8; i++)
								if (i == 0 || i == 7 || i == 8)
								{
									if (ValidateUtil.isFloat(dataArray[i][column])) total = MathUtil.add(total, Double.valueOf(dataArray[i][column]));
								}
								else if (ValidateUtil.isFloat(dataArray[i][column])) total = MathUtil.sub(total, Double.valueOf(dataArray[i][column]));
							// Stored in String.valueOf form, so 470 becomes "470.0".
							dataArray[10][column] = String.valueOf(total);
						}
						else if (row == 14)
						{
							double total = 0.0;

							// Row 14 is row 10 plus row 11 minus row 12; row 13 is not used.
							// Example: 470 + 30 − 10 = 490.
							for (int i = 10; i <= 12; i++)
								if (i == 12)
								{
									if (ValidateUtil.isFloat(dataArray[i][column])) total = MathUtil.sub(total, Double.valueOf(dataArray[i][column]));
								}
								else if (ValidateUtil.isFloat(dataArray[i][column])) total = MathUtil.add(total, Double.valueOf(dataArray[i][column]));
							dataArray[14][column] = String.valueOf(total);
						}
						else if (row == 16)
						{
							double total = 0.0;
							// Row 16 is row 14 minus row 15. Example: 490 − 122.5 = 367.5.
							if (ValidateUtil.isFloat(dataArray[14][column])) total = MathUtil.add(total, Double.valueOf(dataArray[14][column]));
							if (ValidateUtil.isFloat(dataArray[15][column])) total = MathUtil.sub(total, Double.valueOf(dataArray[15][column]));
							dataArray[16][column] = String.valueOf(total);
						}
					// Same three subtotal rules applied to the prior-year column, only when that
					// column was evaluated.
					if (isCalcLastPeriod && column == 3)
					{
						if (row == 10)
						{
							double total3 = 0.0;
							for (int i = 0; i <= 8; i++)
								if (i == 0 || i == 7 || i == 8)
								{
									if (ValidateUtil.isFloat(dataArray[i][3])) total3 = MathUtil.add(total3, Double.valueOf(dataArray[i][3]));
								}
								else if (ValidateUtil.isFloat(dataArray[i][3])) total3 = MathUtil.sub(total3, Double.valueOf(dataArray[i][3]));
							dataArray[10][3] = String.valueOf(total3);
						}
						else if (row == 14)
						{
							double total3 = 0.0;
							for (int i = 10; i <= 12; i++)
								if (i == 12)
								{
									if (ValidateUtil.isFloat(dataArray[i][3])) total3 = MathUtil.sub(total3, Double.valueOf(dataArray[i][3]));
								}
								else if (ValidateUtil.isFloat(dataArray[i][3])) total3 = MathUtil.add(total3, Double.valueOf(dataArray[i][3]));
							dataArray[14][3] = String.valueOf(total3);
						}
						else if (row == 16)
						{
							double total3 = 0.0;
							// column is 3 here, so this reads the prior-year values just like the
							// blocks above.
							if (ValidateUtil.isFloat(dataArray[14][column])) total3 = MathUtil.add(total3, Double.valueOf(dataArray[14][column]));
							if (ValidateUtil.isFloat(dataArray[15][column])) total3 = MathUtil.sub(total3, Double.valueOf(dataArray[15][column]));
							dataArray[16][3] = String.valueOf(total3);
						}
					}
				}

			}
			// The model receives data only after every row succeeded, and fireTableDataChanged
			// makes the table repaint with it.
			tableModel.setDataArray(dataArray);
			tableModel.fireTableDataChanged();
		}
		catch (EvaluationException e)
		{
			// Reached by evaluation errors from the prior-year formulas, since the current-period
			// formulas have their own handlers above.
			String message = new String("<html>您设置的公式不符合要求，请检查是否存在下列问题：<br>" + "函数名错误公式中包含了不允许的字符；<br>" + "公式中的参数错误；<br>" + "公式中的科目不存在。</html>");
			FErrorPane.showErrorDialog(this, message, e, false);
		}
	}

	public void close()
	{
		this.setVisible(false);
	}

	/** 初始化上方工具栏 */
	public void initToolbar()
	{
		// Replaces the toolbar created at field initialization.
		toolbar = new JToolBar();
		toolbar.setLayout(new BorderLayout());
		toolbar.setFloatable(false);
		JToolBar toolbar_left = new JToolBar();
		toolbar_left.setBorderPainted(false);
		toolbar_left.setFloatable(false);
		exportButton = ButtonStore.createDefaultToolbarButton("exportxls");
		exportButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				export();
			}
		});
		toolbar_left.add(exportButton);
		printButton = ButtonStore.createDefaultToolbarButton("print");
		printButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				print();
			}
		});
		toolbar_left.add(printButton);
		queryButton = ButtonStore.createDefaultToolbarButton("query");
		queryButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				viewquery();
			}
		});
		toolbar_left.add(queryButton);
		toolbar.add(toolbar_left, BorderLayout.WEST);
		add(toolbar, BorderLayout.NORTH);
	}

	/** 打开查询条件对话框 */
	public void viewquery()
	{
		// Does nothing if no condition dialog has been set.
		if (conditionDialog != null)
			conditionDialog.setVisible(true);
	}

	/** 初始化表格 */
	public void initTable()
	{
		// 面板
		panel_report = new JPanel();
		add(panel_report, BorderLayout.CENTER);
		panel_report.setLayout(new BorderLayout());
		add(panel_report, BorderLayout.CENTER);
		// 表头
		JPanel panel_header = new JPanel();
		// The 2 by 3 grid fills row by row: blank, title, blank, then account name, report date,
		// unit.
		panel_header.setLayout(new GridLayout(2, 3));
		panel_header.setBackground(Color.WHITE);
		JLabel label_1_1 = new JLabel();
		panel_header.add(label_1_1);
		String reportName = "利润表";

		JLabel label_1_2 = new JLabel(reportName);
		label_1_2.setHorizontalAlignment(SwingConstants.CENTER);
		label_1_2.setFont(new Font("宋体", Font.BOLD, 20));
		panel_header.add(label_1_2);
		JLabel label_1_3 = new JLabel();
		panel_header.add(label_1_3);
		JLabel label_3_1 = new JLabel("编制单位：" + FMContext.account.getName());
		panel_header.add(label_3_1);

		label_3_2 = new JLabel();
		label_3_2.setHorizontalAlignment(SwingConstants.CENTER);
		panel_header.add(label_3_2);

		JLabel label_3_3 = new JLabel("单位：元");
		label_3_3.setHorizontalAlignment(SwingConstants.RIGHT);
		panel_header.add(label_3_3);
		panel_report.add(panel_header, BorderLayout.NORTH);
		// 表格
		tableModel = new ProfitViewTableModel(conditionDialog.getIsCalcLastPeriodCheckBox().isSelected());
		query();
		table = new JTable(tableModel);
		table.setRowHeight(24);
		table.setAutoCreateRowSorter(false); // 不允许排序
		table.getTableHeader().setReorderingAllowed(false); // 不移动列标题
		table.setBackground(Color.WHITE);

		// Header rendering is switched to the basic look-and-feel delegate.
		table.getTableHeader().setUI(new BasicTableHeaderUI());

		addColumnResizeListener();
		JScrollPane scrollpane = new JScrollPane(table);
		panel_report.add(scrollpane, BorderLayout.CENTER);
		TableColumn column = table.getColumnModel().getColumn(0);
		column.setPreferredWidth(300); // 项目列宽度
		column = table.getColumnModel().getColumn(1);
		column.setPreferredWidth(200);
		column.setCellRenderer(new MoneyCellRender());
		column = table.getColumnModel().getColumn(2);
		column.setPreferredWidth(200);
		column.setCellRenderer(new MoneyCellRender());

		// Column 3 is configured under the same checkbox state that was passed to the model.
		if (conditionDialog.getIsCalcLastPeriodCheckBox().isSelected())
		{
			column = table.getColumnModel().getColumn(3);
			column.setPreferredWidth(200);
			column.setCellRenderer(new MoneyCellRender());
		}
	}

	public void print()
	{
		try
		{
			// A null URL means there is nothing to show; any exception is only printed.
			String url = GLPrintUtils.printProfitReport(table, label_3_2.getText(), true);
			if (url == null) return;
			new WebBrowserPrintDialog(this, url, "利润表打印", 800, 670);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void export()
	{
		if (exportFileChooser == null) exportFileChooser = new JFileChooser();
		// The date text is the single header line and is also part of the suggested file name.
		String[] headString = { label_3_2.getText() };
		ExportExcelUtils.exportFRProfit(exportFileChooser, this, table, "利润表_" + label_3_2.getText() + ".xls", headString);
	}

	/**
	 * 用于列宽调整
	 */
	private void addColumnResizeListener()
	{
		table.getTableHeader().addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// A double-click counts only while the header shows a horizontal resize cursor,
				// meaning the pointer is on a column border.
				int cursorType = table.getTableHeader().getCursor().getType();
				if ((cursorType == Cursor.E_RESIZE_CURSOR || cursorType == Cursor.W_RESIZE_CURSOR) && e.getClickCount() == 2)
				{
					// Shifting x left by 3 pixels makes a click on a border select the column to
					// its left.
					int col = table.getTableHeader().getColumnModel().getColumnIndexAtX(e.getX() - 3);
					ProfitViewDialog.adjustColumnPreferredWidths(table, col);
				}
			}
		});
	}

	/**
	 * @param col 列
	 */
	public static void adjustColumnPreferredWidths(JTable table, int col)
	{
		// Renders every cell of the column with its own renderer and sets the preferred width to
		// the widest result plus 3 pixels; the header is not measured, and an empty table gives 3.
		TableColumnModel columnModel = table.getColumnModel(); // This is used to get the column
		int maxwidth = 0;
		for (int row = 0; row < table.getRowCount(); row++)
		{
			TableCellRenderer rend = table.getCellRenderer(row, col);
			Object value = table.getValueAt(row, col);
			Component comp = rend.getTableCellRendererComponent(table, value, false, false, row, col);
			maxwidth = Math.max(comp.getPreferredSize().width, maxwidth);
		}
		TableColumn column = columnModel.getColumn(col);
		column.setPreferredWidth(maxwidth + 3);
	}

	/**
	 * Must be called before initUI, because initTable and query read the checkboxes and period
	 * panel from this dialog.
	 */
	public void setConditionDialog(ProfitViewConditionDialog conditionDialog)
	{
		this.conditionDialog = conditionDialog;
	}

}
