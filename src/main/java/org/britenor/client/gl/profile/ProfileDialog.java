/*
 * Builds a four-tab settings form for the general-ledger account profile, fills it from
 * FMContext.getAccountConfig() and writes it back through FMContext.fmService.saveProfile when OK
 * is pressed. The tab builders create the check boxes, radio buttons and spinners held in fields.
 * initData and save later read those same fields, so the builders must have run before either is
 * called. Listeners keep dependent controls consistent: the system-code radio button enables its
 * two sub-options, viewing others' documents gates modifying them, and the level spinner shows one
 * segment spinner per level. Saving builds a fresh AccountConfig from the controls and reports the
 * service's result map.
 */
package org.britenor.client.gl.profile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.border.ComponentTitledBorder;
import org.britenor.client.common.swing.components.dialog.AbstractFormDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.common.utils.StringUtil;
import org.britenor.fm.domain.AccountConfig;

/**
 * The Class ProfileDialog.
 */
public class ProfileDialog extends AbstractFormDialog
{
	private static final long		serialVersionUID	= 2174413111494577667L;

	/**
	 * Instantiates a new profile dialog.
	 * 
	 * @param owner
	 *            the owner
	 */
	public ProfileDialog( Window owner )
	{
		super(owner);
		this.setTitle(I18NUtil.getLocText("ProfileDialog.title"));
		this.setSize(400, 410);
		this.initUI(false);
	}

	private JButton										saveButton;

	private JButton										cancelButton;

	private JCheckBox									mustHaveCashierCheckBox;

	private JCheckBox									noCheckAllowKeepCheckBox;

	private JCheckBox									orderControlCheckBox;

	private JCheckBox									fillBorkenCheckBox;

	private JCheckBox									allowOtherViewCheckBox;

	private JCheckBox									allowOtherModifyCheckBox;

	private JCheckBox									checkAuthToUserCheckBox;

	private JCheckBox									makeAuthToSubjectCheckBox;

	private JSpinner									codeLevelSpinner;

	private JSpinner									printAccDocLineNumPerPageSpinner;

	private JSpinner									printAccDocSummaryWidthSpinner;

	private JSpinner									printAccDocSubjectWidthSpinner;

	private JSpinner									printAccDocMoneyWidthSpinner;

	private JSpinner									printBookLineNumPerPageSpinner;

	private JSpinner									printBookSummaryWidthSpinner;

	private JSpinner									printBookMoneyWidthSpinner;

	private JSpinner									printBookSubjectCodeWidthSpinner;

	private JSpinner									printBookSubjectNameWidthSpinner;

	private JSpinner									printBookCurrencyWidthSpinner;

	private JSpinner									printBookAmountWidthSpinner;

	private JSpinner									printBookAssCodeWidthSpinner;

	private JSpinner									printBookAssNameWidthSpinner;

	/**
	 * Segment-length spinners for the subject code rule, one per level; getOtherPanel fills
	 * indexes 0 to 8, and the level listener and save() read only within that range.
	 */
	private JSpinner[]									spinners			= new JSpinner[10];

	/**
	 * Stands for document code generation type 1; save() writes 1 when this is selected and 2
	 * otherwise, including when neither radio button is selected.
	 */
	private JRadioButton									sysCodeRadioButton;

	private JRadioButton									custCodeRadioButton;

	/**
	 * No-op override; nothing is added above the tabs.
	 */
	@Override
	protected void initTopPanel()
	{

	}

	/**
	 * Inits the center panel.
	 */
	@Override
	protected void initCenterPanel()
	{
		// Assigns the inherited centerPanel; each tab builder called below also assigns the
		// control fields that initData and save later dereference.
		centerPanel = new JPanel(new BorderLayout());
		JTabbedPane tabpane = new JTabbedPane();
		tabpane.add(I18NUtil.getLocText("profile.accdoc"), getAccDocPanel());
		tabpane.add(I18NUtil.getLocText("profile.authorize"), getAuthorizePanel());
		tabpane.add(I18NUtil.getLocText("profile.print"), getPrintPanel());
		tabpane.add(I18NUtil.getLocText("profile.other"), getOtherPanel());

		centerPanel.add(tabpane);
	}

	/**
	 * Gets the acc doc panel.
	 * 
	 * @return the acc doc panel
	 */
	private JPanel getAccDocPanel()
	{
		JPanel accDocPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		JPanel accDocControlPanel = new JPanel(new ParagraphLayout(0, 5, 0, 10, 0, 0));
		accDocControlPanel.setPreferredSize(new Dimension(380, 120));
		accDocControlPanel.setBorder(BorderFactory.createTitledBorder(I18NUtil
				.getLocText("profile.accdoc.control")));
		accDocPanel.add(accDocControlPanel);

		// Each blank label added with NEW_PARAGRAPH opens a row, so the check box that follows it
		// sits on a row of its own.
		accDocControlPanel.add(new JLabel(" "), ParagraphLayout.NEW_PARAGRAPH);
		mustHaveCashierCheckBox = new JCheckBox(I18NUtil
				.getLocText("profile.accdoc.mustHaveCashier"));
		accDocControlPanel.add(mustHaveCashierCheckBox);
		accDocControlPanel.add(new JLabel(" "), ParagraphLayout.NEW_PARAGRAPH);
		noCheckAllowKeepCheckBox = new JCheckBox(I18NUtil
				.getLocText("profile.accdoc.noCheckAllowKeep"));
		accDocControlPanel.add(noCheckAllowKeepCheckBox);

		 JPanel accDocCodePanel = new JPanel(new ParagraphLayout(0, 5, 0, 10,
		 0, 0));
		 accDocCodePanel.setPreferredSize(new Dimension(380, 160));
		 accDocCodePanel.setBorder(BorderFactory.createTitledBorder(I18NUtil
		 .getLocText("profile.accdoc.codeGenerateType")));

		sysCodeRadioButton = new JRadioButton(I18NUtil
				.getLocText("profile.accdoc.sysCode"));
		final JPanel sysCodePanel = new JPanel(new ParagraphLayout(0, 5, 0, 10,
				0, 0));
		sysCodePanel.setPreferredSize(new Dimension(360, 90));
		// The radio button is passed to ComponentTitledBorder together with sysCodePanel, and that
		// border is set on sysCodePanel below, tying the choice to the frame around the
		// sub-options it governs.
		ComponentTitledBorder currencyTitledBorder = new ComponentTitledBorder(
				sysCodeRadioButton, sysCodePanel, BorderFactory
						.createEtchedBorder());
		// Enables the order-control and fill-broken boxes only while the system option is
		// selected; choosing custCodeRadioButton deselects this one through the button group,
		// which fires this listener and disables them. The listener reads the two fields only when
		// an event arrives, so it works although they are assigned further down.
		sysCodeRadioButton.addItemListener(new ItemListener()
		{
			
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				boolean enable = sysCodeRadioButton.isSelected();
				orderControlCheckBox.setEnabled(enable);
				fillBorkenCheckBox.setEnabled(enable);
			}
		});
		sysCodePanel.setBorder(currencyTitledBorder);
		 accDocCodePanel.add(new JLabel(" "),ParagraphLayout.NEW_PARAGRAPH);
		 accDocCodePanel.add(sysCodePanel);
		sysCodePanel.add(new JLabel(" "), ParagraphLayout.NEW_PARAGRAPH);
		orderControlCheckBox = new JCheckBox(I18NUtil
				.getLocText("profile.accdoc.orderControl"));
		sysCodePanel.add(orderControlCheckBox);
		sysCodePanel.add(new JLabel(" "), ParagraphLayout.NEW_PARAGRAPH);
		fillBorkenCheckBox = new JCheckBox(I18NUtil
				.getLocText("profile.accdoc.fillBorken"));
		sysCodePanel.add(fillBorkenCheckBox);

		custCodeRadioButton = new JRadioButton(I18NUtil
				.getLocText("profile.accdoc.custCode"));
		// Repaints sysCodePanel because its border was built from sysCodeRadioButton, whose look
		// changes when the group deselects it.
		custCodeRadioButton.addItemListener(new ItemListener()
		{
			
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				sysCodePanel.repaint();
			}
		});
		 accDocCodePanel.add(new JLabel(" "),ParagraphLayout.NEW_PARAGRAPH);
		 accDocCodePanel.add(custCodeRadioButton);

		// Grouping makes the two choices exclusive; until initData selects one, neither is
		// selected.
		ButtonGroup codeButtonGroup = new ButtonGroup();
		codeButtonGroup.add(sysCodeRadioButton);
		codeButtonGroup.add(custCodeRadioButton);
		 accDocPanel.add(accDocCodePanel);

		return accDocPanel;
	}

	/**
	 * Gets the print panel.
	 * 
	 * @return the print panel
	 */
	private JPanel getPrintPanel()
	{
		// Holds two framed areas, document printing and book printing, each with a lines-per-page
		// spinner and a nested frame of column-width spinners; these labels are fixed Chinese text
		// rather than I18NUtil keys.
		JPanel printPanel = new JPanel(new ParagraphLayout(0, 5, 0, 0, 0, 0));
		try
		{

			// 凭证打印区域
			JPanel docPrintPanel = new JPanel(new ParagraphLayout(0, 5, 0, 5,
					0, 0));
			printPanel.add(docPrintPanel, ParagraphLayout.NEW_PARAGRAPH);
			docPrintPanel.setPreferredSize(new Dimension(390, 110));
			docPrintPanel.setBorder(BorderFactory.createTitledBorder("凭证打印"));

			docPrintPanel.add(new JLabel(""));
			docPrintPanel.add(new JLabel("凭证打印行数："));
			printAccDocLineNumPerPageSpinner = new JSpinner();
			// Model arguments are value, minimum, maximum and step: 5 lines per page by default,
			// allowed 5 to 20. The SpinnerNumberModel constructor throws IllegalArgumentException
			// if the value lies outside the bounds, so keep all three consistent when changing
			// them.
			printAccDocLineNumPerPageSpinner.setModel(new SpinnerNumberModel(5,
					5, 20, 1));
			printAccDocLineNumPerPageSpinner.setPreferredSize(new Dimension(30,
					20));
			docPrintPanel.add(printAccDocLineNumPerPageSpinner);
			docPrintPanel.add(new JLabel(""), ParagraphLayout.NEW_PARAGRAPH);

			JPanel docPrintWidthPanel = new JPanel(new ParagraphLayout(0, 5, 5,
					10, 5, 0));
			docPrintPanel.add(docPrintWidthPanel);
			docPrintWidthPanel.setBorder(BorderFactory
					.createTitledBorder("打印位数宽度（包括小数点及小数位）"));

			// Summary and subject widths start at 18 within 10 to 50, money at 16 within 10 to 30;
			// the label after each spinner marks whether the width counts Chinese characters or
			// digits.
			printAccDocSummaryWidthSpinner = new JSpinner(
					new SpinnerNumberModel(18, 10, 50, 1));
			printAccDocSubjectWidthSpinner = new JSpinner(
					new SpinnerNumberModel(18, 10, 50, 1));
			printAccDocMoneyWidthSpinner = new JSpinner(new SpinnerNumberModel(
					16, 10, 30, 1));

			docPrintWidthPanel.add(new JLabel("摘要"));
			docPrintWidthPanel.add(printAccDocSummaryWidthSpinner);
			docPrintWidthPanel.add(new JLabel("(汉字)  "));
			docPrintWidthPanel.add(new JLabel("科目"));
			docPrintWidthPanel.add(printAccDocSubjectWidthSpinner);
			docPrintWidthPanel.add(new JLabel("(汉字)  "));
			docPrintWidthPanel.add(new JLabel("金额"));
			docPrintWidthPanel.add(printAccDocMoneyWidthSpinner);
			docPrintWidthPanel.add(new JLabel("(数字)"));

			// 账簿打印区域
			JPanel bookPrintPanel = new JPanel(new ParagraphLayout(0, 5, 0, 0,
					0, 0));
			printPanel.add(bookPrintPanel, ParagraphLayout.NEW_PARAGRAPH);
			bookPrintPanel.setPreferredSize(new Dimension(390, 195));
			bookPrintPanel.setBorder(BorderFactory.createTitledBorder("账簿打印"));

			bookPrintPanel.add(new JLabel(""));
			bookPrintPanel.add(new JLabel("账簿打印行数："));
			printBookLineNumPerPageSpinner = new JSpinner();
			// Books allow 5 to 80 lines per page, against the document limit of 20.
			printBookLineNumPerPageSpinner.setModel(new SpinnerNumberModel(5, 5,
					80, 1));
			printBookLineNumPerPageSpinner.setPreferredSize(new Dimension(30,
					20));
			bookPrintPanel.add(printBookLineNumPerPageSpinner);
			bookPrintPanel.add(new JLabel(""), ParagraphLayout.NEW_PARAGRAPH);

			JPanel bookPrintWidthPanel = new JPanel(new ParagraphLayout(0, 5, 0,
					10, 5, 0));
			bookPrintPanel.add(bookPrintWidthPanel);
			bookPrintWidthPanel.setBorder(BorderFactory
					.createTitledBorder("打印位数宽度（包括小数点及小数位）"));

			// Book column widths, each given as value, minimum, maximum, step; for example the
			// subject-code width starts at 12 and may range from 4 to 20.
			printBookSummaryWidthSpinner = new JSpinner(new SpinnerNumberModel(
					18, 4, 50, 1));
			printBookMoneyWidthSpinner = new JSpinner(new SpinnerNumberModel(16,
					5, 30, 1));
			printBookCurrencyWidthSpinner = new JSpinner(new SpinnerNumberModel(
					16, 5, 30, 1));
			printBookSubjectCodeWidthSpinner = new JSpinner(
					new SpinnerNumberModel(12, 4, 20, 1));
			printBookSubjectNameWidthSpinner = new JSpinner(
					new SpinnerNumberModel(16, 4, 50, 1));
			printBookAmountWidthSpinner = new JSpinner(new SpinnerNumberModel(
					16, 5, 30, 1));
			printBookAssCodeWidthSpinner = new JSpinner(new SpinnerNumberModel(
					12, 2, 20, 1));
			printBookAssNameWidthSpinner = new JSpinner(new SpinnerNumberModel(
					16, 5, 30, 1));

			// Labels are padded with full-width spaces so the two columns line up; each row holds
			// two label, spinner, unit triples, and NEW_PARAGRAPH starts the next row.
			bookPrintWidthPanel.add(new JLabel("摘要　　　　"));
			bookPrintWidthPanel.add(printBookSummaryWidthSpinner);
			bookPrintWidthPanel.add(new JLabel("(汉字)      "));
			bookPrintWidthPanel.add(new JLabel("金额　　　　"));
			bookPrintWidthPanel.add(printBookMoneyWidthSpinner);
			bookPrintWidthPanel.add(new JLabel("(数字)"));
			bookPrintWidthPanel
					.add(new JLabel("外币　　　　"), ParagraphLayout.NEW_PARAGRAPH);
			bookPrintWidthPanel.add(printBookCurrencyWidthSpinner);
			bookPrintWidthPanel.add(new JLabel("(数字)      "));
			bookPrintWidthPanel.add(new JLabel("数量　　　　"));
			bookPrintWidthPanel.add(printBookAmountWidthSpinner);
			bookPrintWidthPanel.add(new JLabel("(数字)"));
			bookPrintWidthPanel
					.add(new JLabel("科目编号　　"), ParagraphLayout.NEW_PARAGRAPH);
			bookPrintWidthPanel.add(printBookSubjectCodeWidthSpinner);
			bookPrintWidthPanel.add(new JLabel("(数字)      "));
			bookPrintWidthPanel.add(new JLabel("科目名称　　"));
			bookPrintWidthPanel.add(printBookSubjectNameWidthSpinner);
			bookPrintWidthPanel.add(new JLabel("(汉字)"));
			bookPrintWidthPanel.add(new JLabel("辅助核算编号"),
					ParagraphLayout.NEW_PARAGRAPH);
			bookPrintWidthPanel.add(printBookAssCodeWidthSpinner);
			bookPrintWidthPanel.add(new JLabel("(数字)      "));
			bookPrintWidthPanel.add(new JLabel("辅助核算名称"));
			bookPrintWidthPanel.add(printBookAssNameWidthSpinner);
			bookPrintWidthPanel.add(new JLabel("(汉字)"));
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		return printPanel;
	}

	/**
	 * Gets the authorize panel.
	 * 
	 * @return the authorize panel
	 */
	private JPanel getAuthorizePanel()
	{
		// Four check boxes on separate rows; the first gates the second through the listener
		// below.
		JPanel authorizePanel = new JPanel(new ParagraphLayout(0, 10, 0, 10, 0, 0));
		authorizePanel.add(new JLabel(" "), ParagraphLayout.NEW_PARAGRAPH);
		allowOtherViewCheckBox = new JCheckBox(I18NUtil
				.getLocText("profile.authorize.allowOtherView"));
		authorizePanel.add(allowOtherViewCheckBox);
		// Keeps modify permission dependent on view permission: unchecking view also clears and
		// disables modify, so the saved modify flag stays false whenever view is off.
		allowOtherViewCheckBox.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged( ItemEvent e )
			{
				if( allowOtherViewCheckBox.isSelected() )
				{
					allowOtherModifyCheckBox.setEnabled(true);
				}
				else
				{
					allowOtherModifyCheckBox.setSelected(false);
					allowOtherModifyCheckBox.setEnabled(false);
				}
			}
		});
		authorizePanel.add(new JLabel(" "), ParagraphLayout.NEW_PARAGRAPH);
		allowOtherModifyCheckBox = new JCheckBox(I18NUtil
				.getLocText("profile.authorize.allowOtherModify"));
		authorizePanel.add(allowOtherModifyCheckBox);
		authorizePanel.add(new JLabel(" "), ParagraphLayout.NEW_PARAGRAPH);
		checkAuthToUserCheckBox = new JCheckBox(I18NUtil
				.getLocText("profile.authorize.checkAuthToUser"));
		authorizePanel.add(checkAuthToUserCheckBox);
		authorizePanel.add(new JLabel(" "), ParagraphLayout.NEW_PARAGRAPH);
		makeAuthToSubjectCheckBox = new JCheckBox(I18NUtil
				.getLocText("profile.authorize.makeAuthToSubject"));
		authorizePanel.add(makeAuthToSubjectCheckBox);
		// Shows the explanatory message on every mouse click, whether the click checks or unchecks
		// the box; toggling with the keyboard does not raise mouseClicked, so no message appears
		// then.
		makeAuthToSubjectCheckBox.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked( MouseEvent e )
			{
				FOptionPanel
						.showMessageDialogMessage("如果在填制凭证时，要求操作员只能使用具有相应制单权限的科目，\r\n应勾选本项，"
								+ "然后再执行【明细权限】功能设置相应的制单科目权限。");
			}
		});
		return authorizePanel;
	}
	
	/**
	 * Builds the subject code scheme: a level spinner plus nine segment-length spinners, seeded
	 * from the current rule string whose segments are separated by '-'.
	 */
	private JPanel getOtherPanel()
	{
		JPanel otherPanel = new JPanel(new ParagraphLayout(0, 5, 0, 5, 0, 0));
		JPanel codeRulePanel = new JPanel(new ParagraphLayout(0, 5, 0, 10, 0, 0));
		codeRulePanel.setPreferredSize(new Dimension(390, 100));
		otherPanel.add(codeRulePanel);
		codeRulePanel.setBorder(BorderFactory.createTitledBorder("科目编码方案"));

		JLabel label_codelevel = new JLabel(I18NUtil
				.getLocTextWithColon("account.add.third.label.codelevel"));
		codeRulePanel.add(label_codelevel);

		codeLevelSpinner = new JSpinner();
		String codeRule = FMContext.getAccountConfig()
				.getSubjectCodeRule();
		// defaultLevel is the level spinner's starting value and decides how many segment spinners
		// start visible; defaultMaxLevel becomes the spinner's minimum and the count of leading
		// segments locked further down.
		int defaultLevel = StringUtil.calcLevelByCode(codeRule, codeRule);
		int defaultMaxLevel = StringUtil.calcLevelByMaxLength(codeRule, FMContext.fmService
				.getMaxSubjectCodeLength());
		// The model needs defaultMaxLevel <= defaultLevel <= 9 or the constructor throws
		// IllegalArgumentException; the minimum stops the user from choosing fewer than
		// defaultMaxLevel levels.
		codeLevelSpinner.setModel(new SpinnerNumberModel(defaultLevel,
				defaultMaxLevel, 9, 1));
		// Shows the first value segment spinners and hides the rest; with value 4, spinners 0 to 3
		// are visible and 4 to 8 hidden. Hidden spinners keep their values, and save() reads only
		// the first value of them.
		codeLevelSpinner.addChangeListener(new ChangeListener()
		{

			@Override
			public void stateChanged( ChangeEvent e )
			{
				int value = (Integer) codeLevelSpinner.getValue();
				for( int k = 0; k < 9; k++ )
				{
					if( k < value )
					{
						spinners[k].setVisible(true);
					}
					else
					{
						spinners[k].setVisible(false);
					}
				}
			}
		});
		codeLevelSpinner.setPreferredSize(new Dimension(30, 24));
		codeRulePanel.add(codeLevelSpinner);

		JLabel label_coderule = new JLabel(I18NUtil
				.getLocTextWithColon("account.add.third.label.coderule"));
		codeRulePanel.add(label_coderule, ParagraphLayout.NEW_PARAGRAPH);

		Dimension spinnersize = new Dimension(30, 24);
		// Each segment length defaults to 2 within 1 to 5; spinners at or beyond defaultLevel
		// start hidden, matching what the level listener would show for that value.
		for( int i = 0; i < 9; i++ )
		{
			spinners[i] = new JSpinner();
			spinners[i].setModel(new SpinnerNumberModel(2, 1, 5, 1));
			if( i >= defaultLevel )
				spinners[i].setVisible(false);
			spinners[i].setPreferredSize(spinnersize);
			codeRulePanel.add(spinners[i]);
		}
		// Example: rule "4-2-2" splits into {"4","2","2"}; with defaultLevel 3 the loop sets
		// spinners 0 to 2 to 4, 2 and 2, and with defaultMaxLevel 2 it disables spinners 0 and 1.
		// The rule needs at least defaultLevel numeric parts, else ArrayIndexOutOfBoundsException
		// or NumberFormatException is thrown.
		String[] codeRuleArray = codeRule.split("-");
		for( int i = 0; i < defaultLevel; i++ )
		{
			spinners[i].setValue(Integer.valueOf(codeRuleArray[i]));
			if( i < defaultMaxLevel )
			{
				spinners[i].setEnabled(false);
			}
		}
		return otherPanel;
	}

	/**
	 * Inits the tip panel.
	 */
	@Override
	protected void initTipPanel()
	{
	}

	/**
	 * Inits the data.
	 */
	@Override
	protected void initData()
	{
		// Copies the stored configuration into the controls and dereferences every control field,
		// so the tab builders must have run; order matters in places because setSelected fires
		// item listeners.
		AccountConfig config = FMContext.getAccountConfig();
		mustHaveCashierCheckBox.setSelected(config.getCashierSignControl());
		noCheckAllowKeepCheckBox.setSelected(config.getUncheckedDocAllowKeep());
		// Type 1 selects the system option, whose listener enables its two boxes; type 2 selects
		// the custom option and disables them directly, since the system button was never selected
		// and fires no deselect event. Any other value leaves both unselected and the boxes
		// enabled.
		if( config.getDocCodeGenerateType()==1 )
			sysCodeRadioButton.setSelected(true);
		else if( config.getDocCodeGenerateType()==2 )
		{
			custCodeRadioButton.setSelected(true);
			orderControlCheckBox.setEnabled(false);
			fillBorkenCheckBox.setEnabled(false);
		}
		// The two sub-options are loaded even when disabled, so their stored values are saved back
		// unchanged.
		orderControlCheckBox.setSelected(config.getDocOrderControl());
		fillBorkenCheckBox.setSelected(config.getAutoFillBrokenNo());

		// Selecting view fires its listener, which enables modify; when view stays false no event
		// fires because the box starts unselected, so modify is disabled here directly and left
		// unselected.
		allowOtherViewCheckBox.setSelected(config.getAllowViewOtherDoc());
		if( allowOtherViewCheckBox.isSelected() )
			allowOtherModifyCheckBox.setSelected(config.getAllowModifyOtherDoc());
		else
			allowOtherModifyCheckBox.setEnabled(false);
		checkAuthToUserCheckBox.setSelected(config.getCheckDocAuthToUser());
		makeAuthToSubjectCheckBox
				.setSelected(config.getMakeDocAuthToSubject());

		// Values go straight to each spinner's model; SpinnerNumberModel.setValue does not clamp
		// to the minimum and maximum given when the panels were built.
		printAccDocLineNumPerPageSpinner.setValue(config
				.getPrintAccDocLineNumPerPage());
		printAccDocSummaryWidthSpinner.setValue(config
				.getPrintAccDocSummaryWidth());
		printAccDocSubjectWidthSpinner.setValue(config
				.getPrintAccDocSubjectWidth());
		printAccDocMoneyWidthSpinner.setValue(config.getPrintAccDocMoneyWidth());

		printBookLineNumPerPageSpinner.setValue(config
				.getPrintBookLineNumPerPage());
		printBookSummaryWidthSpinner.setValue(config
				.getPrintBookSummaryWidth());
		printBookMoneyWidthSpinner.setValue(config.getPrintBookMoneyWidth());
		printBookSubjectCodeWidthSpinner.setValue(config
				.getPrintBookSubjectCodeWidth());
		printBookSubjectNameWidthSpinner.setValue(config
				.getPrintBookSubjectNameWidth());
		printBookCurrencyWidthSpinner.setValue(config
				.getPrintBookCurrencyWidth());
		printBookAmountWidthSpinner.setValue(config.getPrintBookAmountWidth());
		printBookAssCodeWidthSpinner.setValue(config.getPrintBookAssCodeWidth());
		printBookAssNameWidthSpinner.setValue(config.getPrintBookAssNameWidth());
	}

	/**
	 * Inits the button panel.
	 */
	@Override
	protected void initButtonPanel()
	{
		// OK runs save(); Cancel, built below, calls the inherited cancel().
		saveButton = new JButton(I18NUtil.getLocText("common.button.ok"));
		saveButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				save();
			}
		});
		cancelButton = new JButton(I18NUtil.getLocText("common.button.cancel"));
		cancelButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				cancel();
			}
		});

		// Assigns the inherited buttonPanel field with both buttons in a centred flow.
		buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(saveButton);
		buttonPanel.add(cancelButton);
	}

	/**
	 * Save.
	 */
	private void save()
	{
		// A fresh AccountConfig receives only the fields set below plus the account id; it is not
		// a copy of the loaded configuration.
		AccountConfig config = new AccountConfig();
		config.setCashierSignControl(mustHaveCashierCheckBox.isSelected());
		config.setUncheckedDocAllowKeep(noCheckAllowKeepCheckBox.isSelected());
		// Writes 2 whenever the system button is not selected.
		config.setDocCodeGenerateType(sysCodeRadioButton.isSelected()?(short)1:(short)2);
		config.setDocOrderControl(orderControlCheckBox.isSelected());
		config.setAutoFillBrokenNo(fillBorkenCheckBox.isSelected());

		config.setAllowViewOtherDoc(allowOtherViewCheckBox.isSelected());
		config.setAllowModifyOtherDoc(allowOtherModifyCheckBox.isSelected());
		config.setCheckDocAuthToUser(checkAuthToUserCheckBox.isSelected());
		config.setMakeDocAuthToSubject(makeAuthToSubjectCheckBox.isSelected());
		// Rebuilds the rule from the first maxLevel segment spinners, joined with '-' and no
		// trailing separator: 3 levels with lengths 4, 2, 2 give "4-2-2", and 1 level with length
		// 3 gives "3".
		int maxLevel = (Integer) codeLevelSpinner.getValue();
		String codeRule = "";
		for( int i = 0; i < maxLevel; i++ )
		{
			codeRule += (Integer) spinners[i].getValue();
			if( i < (maxLevel - 1) )
				codeRule += "-";
		}
		config.setSubjectCodeRule(codeRule);

		// Ties the saved profile to the current account taken from FMContext.account.
		config.setAccountId(FMContext.account.getId());
		config.setPrintAccDocLineNumPerPage((Integer) printAccDocLineNumPerPageSpinner
				.getValue());
		config
				.setPrintAccDocSummaryWidth((Integer) printAccDocSummaryWidthSpinner
						.getValue());
		config
				.setPrintAccDocSubjectWidth((Integer) printAccDocSubjectWidthSpinner
						.getValue());
		config.setPrintAccDocMoneyWidth((Integer) printAccDocMoneyWidthSpinner
				.getValue());

		config.setPrintBookLineNumPerPage((Integer) printBookLineNumPerPageSpinner
				.getValue());
		config
				.setPrintBookSummaryWidth((Integer) printBookSummaryWidthSpinner
						.getValue());
		config.setPrintBookMoneyWidth((Integer) printBookMoneyWidthSpinner
				.getValue());
		config
				.setPrintBookSubjectCodeWidth((Integer) printBookSubjectCodeWidthSpinner
						.getValue());
		config
				.setPrintBookSubjectNameWidth((Integer) printBookSubjectNameWidthSpinner
						.getValue());
		config
				.setPrintBookCurrencyWidth((Integer) printBookCurrencyWidthSpinner
						.getValue());
		config.setPrintBookAmountWidth((Integer) printBookAmountWidthSpinner
				.getValue());
		config
				.setPrintBookAssCodeWidth((Integer) printBookAssCodeWidthSpinner
						.getValue());
		config
				.setPrintBookAssNameWidth((Integer) printBookAssNameWidthSpinner
						.getValue());

		// The service answers with a map: "result" equal to "success" means saved; otherwise it
		// carries "message" and possibly an Exception under "detail". Calling equals on the
		// literal also treats a missing result as failure.
		Map<String,Object> result = FMContext.fmService.saveProfile(config, "GL");
		if("success".equals(result.get("result")))
		{
			// On success shows the saved notice and calls cancel(), the same path as the Cancel
			// button.
			FOptionPanel.showMessageDialogKey("FOptionPanel.message.SaveSuccess");
			this.cancel();
		} 
		else
		{
			String message = (String) result.get("message");
			Exception ex = (Exception) result.get("detail");
			// With an exception, FErrorPane shows the message beside its details; without one, the
			// message goes to showMessageDialogKey, which takes it as a localization key.
			if( result.get("detail") != null ){
				FErrorPane.showErrorDialog(this, message, ex);
			} else {
				FOptionPanel.showMessageDialogKey(message);
			}
		}		
	}
}
