/*
 * STAND-IN: a small local replacement of the suite's financial server, whose FMService the
 * financial client's dialogs call through FMContext.fmService. That server is not in this
 * repository and can't be had. This class does the server's work for those dialogs in memory,
 * from the ledger data its caller fills in (subjects, periods, closed periods, postings, opening
 * data, report template rows, the account's settings): turnovers, income amounts, balances,
 * periods, and it keeps the GL profile it is given. It has no canned answers.
 */
package org.britenor.client;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.FAPeriod;
import org.britenor.fm.domain.AccountConfig;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.Subject;
import org.britenor.fr.domain.Balance;
import org.britenor.fr.domain.Profit;
import org.britenor.gl.bean.QCQMBean;
import org.britenor.gl.domain.GLPeriod;

/**
 * In-memory stand-in of the financial server (see the top comment). A posting counts for a
 * subject whose code begins its subject code; balances are in the subject's direction.
 */
public class LocalFMService implements FMService {

	/** GL or FA status of a closed period. */
	public static final short CLOSED = 2;

	/** A voucher line: day ("yyyy-MM-dd"), subject code, debit, credit; kept: booked; carryOver: part of a profit carry-over voucher. */
	public static class Posting {
		final String date, subjectCode;
		final double debit, credit;
		final boolean kept, carryOver;

		public Posting(String date, String subjectCode, double debit, double credit, boolean kept, boolean carryOver) {
			this.date = date;
			this.subjectCode = subjectCode;
			this.debit = debit;
			this.credit = credit;
			this.kept = kept;
			this.carryOver = carryOver;
		}
	}

	/** A subject's data at the GL start: its balance then, and its turnovers in that year before the start. */
	public static class Opening {
		final String subjectCode;
		final double balance, yearDebit, yearCredit;

		public Opening(String subjectCode, double balance, double yearDebit, double yearCredit) {
			this.subjectCode = subjectCode;
			this.balance = balance;
			this.yearDebit = yearDebit;
			this.yearCredit = yearCredit;
		}
	}

	public final List<Subject> subjects = new ArrayList<Subject>();
	public final List<Period> periods = new ArrayList<Period>();
	/** Closed GL periods (glStatus CLOSED). */
	public final List<GLPeriod> glPeriods = new ArrayList<GLPeriod>();
	/** Closed FA periods (faStatus CLOSED). */
	public final List<FAPeriod> faPeriods = new ArrayList<FAPeriod>();
	public final List<Posting> postings = new ArrayList<Posting>();
	public final List<Opening> openings = new ArrayList<Opening>();
	public final List<Balance> balanceRows = new ArrayList<Balance>();
	public final List<Profit> profitRows = new ArrayList<Profit>();
	public AccountConfig accountConfig;

	public AccountConfig findAccountConfig(int accountId) {
		return accountConfig != null && accountConfig.getAccountId() == accountId ? accountConfig : null;
	}

	/**
	 * Keeps the GL profile unless an existing subject code's length is not one the code rule
	 * allows; the start periods stay as they were.
	 */
	public Map<String, Object> saveProfile(AccountConfig config, String system) {
		Map<String, Object> result = new HashMap<String, Object>();
		List<Integer> levelLengths = new ArrayList<Integer>();
		int length = 0;
		for (String segment : config.getSubjectCodeRule().split("-"))
			levelLengths.add(length += Integer.parseInt(segment));
		for (Subject subject : subjects)
			if (!levelLengths.contains(subject.getCode().length())) {
				result.put("result", "failure");
				result.put("message", "profile.message.codeRuleConflict");
				return result;
			}
		config.setGlBegPeriodId(accountConfig.getGlBegPeriodId());
		config.setFaBegPeriodId(accountConfig.getFaBegPeriodId());
		accountConfig = config;
		result.put("result", "success");
		return result;
	}

	public int getMaxSubjectCodeLength() {
		int max = 0;
		for (Subject subject : subjects)
			max = Math.max(max, subject.getCode().length());
		return max;
	}

	public Subject findSubjectByCode(String code) {
		for (Subject subject : subjects)
			if (subject.getCode().equals(code))
				return subject;
		return null;
	}

	public Period findPeriodById(int id) {
		for (Period period : periods)
			if (period.getId() == id)
				return period;
		return null;
	}

	public Period queryPeriodByDate(String date) {
		for (Period period : periods)
			if (day(period.getBegDate(), 0).compareTo(date) <= 0 && day(period.getEndDate(), 0).compareTo(date) >= 0)
				return period;
		return null;
	}

	public Period getPreYearSamePeriod(Period period) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(period.getBegDate());
		calendar.add(Calendar.YEAR, -1);
		return queryPeriodByDate(day(calendar.getTime(), 0));
	}

	public Period getCurrentGLPeriod() {
		GLPeriod last = getLastCloseGLPeriod();
		return last == null ? findPeriodById(accountConfig.getGlBegPeriodId()) : queryPeriodByDate(day(last.getPeriod().getEndDate(), 1));
	}

	public GLPeriod findGLPeriodById(int periodId) {
		for (GLPeriod glPeriod : glPeriods)
			if (glPeriod.getPeriod().getId() == periodId)
				return glPeriod;
		return null;
	}

	public GLPeriod getLastCloseGLPeriod() {
		GLPeriod last = null;
		for (GLPeriod glPeriod : glPeriods)
			if (glPeriod.getGlStatus() == CLOSED && (last == null || glPeriod.getPeriod().getBegDate().after(last.getPeriod().getBegDate())))
				last = glPeriod;
		return last;
	}

	public Period getCurrentFAPeriod() {
		FAPeriod last = getLastCloseFAPeriod();
		return last == null ? findPeriodById(accountConfig.getFaBegPeriodId()) : queryPeriodByDate(day(last.getPeriod().getEndDate(), 1));
	}

	public FAPeriod findFAPeriodById(int periodId) {
		for (FAPeriod faPeriod : faPeriods)
			if (faPeriod.getPeriod().getId() == periodId)
				return faPeriod;
		return null;
	}

	public FAPeriod getLastCloseFAPeriod() {
		FAPeriod last = null;
		for (FAPeriod faPeriod : faPeriods)
			if (faPeriod.getFaStatus() == CLOSED && (last == null || faPeriod.getPeriod().getBegDate().after(last.getPeriod().getBegDate())))
				last = faPeriod;
		return last;
	}

	/** Understands only "from ... where columnNo=N"; the rows come in row order. */
	public List<Balance> queryBalanceByHQL(String hql) {
		int columnNo = columnNo(hql);
		List<Balance> rows = new ArrayList<Balance>();
		for (Balance row : balanceRows)
			if (row.getColumnNo() == columnNo)
				rows.add(row);
		rows.sort(Comparator.comparingInt(Balance::getRowNo));
		return rows;
	}

	/** Understands only "from ... where columnNo=N"; the rows come in row order. */
	public List<Profit> queryProfitByHQL(String hql) {
		int columnNo = columnNo(hql);
		List<Profit> rows = new ArrayList<Profit>();
		for (Profit row : profitRows)
			if (row.getColumnNo() == columnNo)
				rows.add(row);
		rows.sort(Comparator.comparingInt(Profit::getRowNo));
		return rows;
	}

	public double queryFS(Subject subject, String begDate, String endDate, Boolean direction, Boolean containNoKeep) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Posting posting : postings)
			if (counts(posting, subject, begDate, endDate, containNoKeep))
				sum = sum.add(BigDecimal.valueOf(direction ? posting.debit : posting.credit));
		return sum.doubleValue();
	}

	public double queryNCFS(Subject subject, Boolean direction) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Opening opening : openings)
			if (opening.subjectCode.startsWith(subject.getCode()))
				sum = sum.add(BigDecimal.valueOf(direction ? opening.yearDebit : opening.yearCredit));
		return sum.doubleValue();
	}

	public double querySYJE(Subject subject, String begDate, String endDate, Boolean containNoKeep) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Posting posting : postings)
			if (!posting.carryOver && counts(posting, subject, begDate, endDate, containNoKeep))
				sum = sum.add(net(subject, posting.debit, posting.credit));
		return sum.doubleValue();
	}

	public double queryNCSYJE(Subject subject) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Opening opening : openings)
			if (opening.subjectCode.startsWith(subject.getCode()))
				sum = sum.add(net(subject, opening.yearDebit, opening.yearCredit));
		return sum.doubleValue();
	}

	/**
	 * Per subject: the balance at the year's start (in the GL start year: the opening balance less
	 * the year's turnovers before the start), before and after the period, and at the year's end.
	 */
	public List<QCQMBean> queryQCQMProcess(Period period, boolean containNoKeep) {
		Date glStart = findPeriodById(accountConfig.getGlBegPeriodId()).getBegDate();
		boolean glStartYear = !glStart.before(period.getYear().getBegDate()) && !glStart.after(period.getYear().getEndDate());
		List<QCQMBean> beans = new ArrayList<QCQMBean>();
		for (Subject subject : subjects) {
			QCQMBean bean = new QCQMBean();
			bean.setSubjectCode(subject.getCode());
			double yearBeg = balance(subject, day(period.getYear().getBegDate(), -1), containNoKeep);
			if (glStartYear)
				yearBeg = BigDecimal.valueOf(yearBeg).subtract(BigDecimal.valueOf(queryNCSYJE(subject))).doubleValue();
			bean.setYearBegMoney(yearBeg);
			bean.setMonthBegMoney(balance(subject, day(period.getBegDate(), -1), containNoKeep));
			bean.setMonthEndMoney(balance(subject, day(period.getEndDate(), 0), containNoKeep));
			bean.setYearEndMoney(balance(subject, day(period.getYear().getEndDate(), 0), containNoKeep));
			beans.add(bean);
		}
		return beans;
	}

	/** The balance at the GL start plus the net postings up to the day, that day included. */
	private double balance(Subject subject, String lastDay, boolean containNoKeep) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Opening opening : openings)
			if (opening.subjectCode.startsWith(subject.getCode()))
				sum = sum.add(BigDecimal.valueOf(opening.balance));
		for (Posting posting : postings)
			if (counts(posting, subject, "", lastDay, containNoKeep))
				sum = sum.add(net(subject, posting.debit, posting.credit));
		return sum.doubleValue();
	}

	private static boolean counts(Posting posting, Subject subject, String begDate, String endDate, Boolean containNoKeep) {
		return posting.subjectCode.startsWith(subject.getCode()) && posting.date.compareTo(begDate) >= 0 && posting.date.compareTo(endDate) <= 0
				&& (posting.kept || Boolean.TRUE.equals(containNoKeep));
	}

	/** Debit less credit for a debit subject, credit less debit for a credit subject. */
	private static BigDecimal net(Subject subject, double debit, double credit) {
		BigDecimal net = BigDecimal.valueOf(debit).subtract(BigDecimal.valueOf(credit));
		return subject.getDirection() ? net : net.negate();
	}

	private static String day(Date date, int offsetDays) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, offsetDays);
		return FormatUtil.formatDate("yyyy-MM-dd", calendar.getTime());
	}

	private static int columnNo(String hql) {
		Matcher matcher = Pattern.compile("where\\s+columnNo\\s*=\\s*(\\d+)").matcher(hql);
		if (!matcher.find())
			throw new IllegalArgumentException("the stand-in understands only \"from ... where columnNo=N\": " + hql);
		return Integer.parseInt(matcher.group(1));
	}
}
