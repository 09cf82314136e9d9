/*
 * Carries the settings of one account as plain serializable fields: the account and its GL and FA
 * start periods as bare int ids, a subject code rule string, flags that govern how documents are
 * numbered, kept, viewed, modified and authorised, and layout figures for printing documents and
 * books. Each member is a field with a plain getter and setter, and nothing validates, derives or
 * links values. A field never set keeps its Java default (0, false or null), and one object can
 * hold any mix of settings.
 */
package org.britenor.fm.domain;

/**
 * The settings of an account: its GL and FA start periods, the subject code rule and the GL profile.
 */
public class AccountConfig implements java.io.Serializable {
	private static final long serialVersionUID = 7860118781971689025L;

	/**
	 * A bare int key, not a reference to an Account object.
	 */
	private int accountId;
	/**
	 * Period ids as bare ints; the GL and FA start periods are set independently and may differ.
	 */
	private int glBegPeriodId;
	private int faBegPeriodId;
	/**
	 * Stored as given; this class neither parses nor checks the rule.
	 */
	private String subjectCodeRule;
	/**
	 * The boolean accessors use the get prefix, not is, so code must call getCashierSignControl
	 * and the like rather than an is method.
	 */
	private boolean cashierSignControl;
	private boolean uncheckedDocAllowKeep;
	/**
	 * A short code whose values this class neither defines nor checks.
	 */
	private short docCodeGenerateType;
	private boolean docOrderControl;
	/**
	 * Only a stored flag; no numbering logic lives in this class.
	 */
	private boolean autoFillBrokenNo;
	/**
	 * Two separate flags, so the view and modify permissions are set apart from each other.
	 */
	private boolean allowViewOtherDoc;
	private boolean allowModifyOtherDoc;
	/**
	 * Two further authorisation flags, one tied to users and one to subjects; like the others they
	 * only store the value.
	 */
	private boolean checkDocAuthToUser;
	private boolean makeDocAuthToSubject;
	/**
	 * Settings for printing accounting documents: lines per page and three column widths, each
	 * staying 0 if unset.
	 */
	private int printAccDocLineNumPerPage;
	private int printAccDocSummaryWidth;
	private int printAccDocSubjectWidth;
	private int printAccDocMoneyWidth;
	/**
	 * The same kind of settings for printing books, with widths for more columns than the document
	 * print has.
	 */
	private int printBookLineNumPerPage;
	private int printBookSummaryWidth;
	private int printBookMoneyWidth;
	private int printBookSubjectCodeWidth;
	private int printBookSubjectNameWidth;
	private int printBookCurrencyWidth;
	private int printBookAmountWidth;
	private int printBookAssCodeWidth;
	private int printBookAssNameWidth;

	/**
	 * Plain accessor pairs follow, and each setter overwrites its field with no check.
	 */
	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public int getGlBegPeriodId() {
		return glBegPeriodId;
	}

	public void setGlBegPeriodId(int glBegPeriodId) {
		this.glBegPeriodId = glBegPeriodId;
	}

	public int getFaBegPeriodId() {
		return faBegPeriodId;
	}

	public void setFaBegPeriodId(int faBegPeriodId) {
		this.faBegPeriodId = faBegPeriodId;
	}

	public String getSubjectCodeRule() {
		return subjectCodeRule;
	}

	public void setSubjectCodeRule(String subjectCodeRule) {
		this.subjectCodeRule = subjectCodeRule;
	}

	public boolean getCashierSignControl() {
		return cashierSignControl;
	}

	public void setCashierSignControl(boolean cashierSignControl) {
		this.cashierSignControl = cashierSignControl;
	}

	public boolean getUncheckedDocAllowKeep() {
		return uncheckedDocAllowKeep;
	}

	public void setUncheckedDocAllowKeep(boolean uncheckedDocAllowKeep) {
		this.uncheckedDocAllowKeep = uncheckedDocAllowKeep;
	}

	public short getDocCodeGenerateType() {
		return docCodeGenerateType;
	}

	public void setDocCodeGenerateType(short docCodeGenerateType) {
		this.docCodeGenerateType = docCodeGenerateType;
	}

	public boolean getDocOrderControl() {
		return docOrderControl;
	}

	public void setDocOrderControl(boolean docOrderControl) {
		this.docOrderControl = docOrderControl;
	}

	public boolean getAutoFillBrokenNo() {
		return autoFillBrokenNo;
	}

	public void setAutoFillBrokenNo(boolean autoFillBrokenNo) {
		this.autoFillBrokenNo = autoFillBrokenNo;
	}

	public boolean getAllowViewOtherDoc() {
		return allowViewOtherDoc;
	}

	public void setAllowViewOtherDoc(boolean allowViewOtherDoc) {
		this.allowViewOtherDoc = allowViewOtherDoc;
	}

	public boolean getAllowModifyOtherDoc() {
		return allowModifyOtherDoc;
	}

	public void setAllowModifyOtherDoc(boolean allowModifyOtherDoc) {
		this.allowModifyOtherDoc = allowModifyOtherDoc;
	}

	public boolean getCheckDocAuthToUser() {
		return checkDocAuthToUser;
	}

	public void setCheckDocAuthToUser(boolean checkDocAuthToUser) {
		this.checkDocAuthToUser = checkDocAuthToUser;
	}

	public boolean getMakeDocAuthToSubject() {
		return makeDocAuthToSubject;
	}

	public void setMakeDocAuthToSubject(boolean makeDocAuthToSubject) {
		this.makeDocAuthToSubject = makeDocAuthToSubject;
	}

	/**
	 * Values come back exactly as set; a zero or negative count is not replaced by any default
	 * here.
	 */
	public int getPrintAccDocLineNumPerPage() {
		return printAccDocLineNumPerPage;
	}

	public void setPrintAccDocLineNumPerPage(int printAccDocLineNumPerPage) {
		this.printAccDocLineNumPerPage = printAccDocLineNumPerPage;
	}

	public int getPrintAccDocSummaryWidth() {
		return printAccDocSummaryWidth;
	}

	public void setPrintAccDocSummaryWidth(int printAccDocSummaryWidth) {
		this.printAccDocSummaryWidth = printAccDocSummaryWidth;
	}

	public int getPrintAccDocSubjectWidth() {
		return printAccDocSubjectWidth;
	}

	public void setPrintAccDocSubjectWidth(int printAccDocSubjectWidth) {
		this.printAccDocSubjectWidth = printAccDocSubjectWidth;
	}

	public int getPrintAccDocMoneyWidth() {
		return printAccDocMoneyWidth;
	}

	public void setPrintAccDocMoneyWidth(int printAccDocMoneyWidth) {
		this.printAccDocMoneyWidth = printAccDocMoneyWidth;
	}

	public int getPrintBookLineNumPerPage() {
		return printBookLineNumPerPage;
	}

	public void setPrintBookLineNumPerPage(int printBookLineNumPerPage) {
		this.printBookLineNumPerPage = printBookLineNumPerPage;
	}

	public int getPrintBookSummaryWidth() {
		return printBookSummaryWidth;
	}

	public void setPrintBookSummaryWidth(int printBookSummaryWidth) {
		this.printBookSummaryWidth = printBookSummaryWidth;
	}

	public int getPrintBookMoneyWidth() {
		return printBookMoneyWidth;
	}

	public void setPrintBookMoneyWidth(int printBookMoneyWidth) {
		this.printBookMoneyWidth = printBookMoneyWidth;
	}

	public int getPrintBookSubjectCodeWidth() {
		return printBookSubjectCodeWidth;
	}

	public void setPrintBookSubjectCodeWidth(int printBookSubjectCodeWidth) {
		this.printBookSubjectCodeWidth = printBookSubjectCodeWidth;
	}

	public int getPrintBookSubjectNameWidth() {
		return printBookSubjectNameWidth;
	}

	public void setPrintBookSubjectNameWidth(int printBookSubjectNameWidth) {
		this.printBookSubjectNameWidth = printBookSubjectNameWidth;
	}

	public int getPrintBookCurrencyWidth() {
		return printBookCurrencyWidth;
	}

	public void setPrintBookCurrencyWidth(int printBookCurrencyWidth) {
		this.printBookCurrencyWidth = printBookCurrencyWidth;
	}

	public int getPrintBookAmountWidth() {
		return printBookAmountWidth;
	}

	public void setPrintBookAmountWidth(int printBookAmountWidth) {
		this.printBookAmountWidth = printBookAmountWidth;
	}

	public int getPrintBookAssCodeWidth() {
		return printBookAssCodeWidth;
	}

	public void setPrintBookAssCodeWidth(int printBookAssCodeWidth) {
		this.printBookAssCodeWidth = printBookAssCodeWidth;
	}

	public int getPrintBookAssNameWidth() {
		return printBookAssNameWidth;
	}

	public void setPrintBookAssNameWidth(int printBookAssNameWidth) {
		this.printBookAssNameWidth = printBookAssNameWidth;
	}
}
