package org.britenor.client;

import java.util.List;
import java.util.Map;

import org.britenor.fa.domain.FAPeriod;
import org.britenor.fm.domain.AccountConfig;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.Subject;
import org.britenor.fr.domain.Balance;
import org.britenor.fr.domain.Profit;
import org.britenor.gl.bean.QCQMBean;
import org.britenor.gl.domain.GLPeriod;

/**
 * The financial server as the client sees it; the client program hands an implementation to
 * FMContext.fmService. Dates are "yyyy-MM-dd" text; a direction is true for debit.
 */
public interface FMService {

	AccountConfig findAccountConfig(int accountId);

	Map<String, Object> saveProfile(AccountConfig config, String system);

	int getMaxSubjectCodeLength();

	Subject findSubjectByCode(String code);

	Period findPeriodById(int id);

	/**
	 * Takes "yyyy-MM-dd" text, like every date in this interface.
	 */
	Period queryPeriodByDate(String date);

	Period getPreYearSamePeriod(Period period);

	Period getCurrentGLPeriod();

	/**
	 * Keyed by the id of the Period it belongs to, not by an id of its own.
	 */
	GLPeriod findGLPeriodById(int periodId);

	GLPeriod getLastCloseGLPeriod();

	Period getCurrentFAPeriod();

	/**
	 * Keyed by the id of the Period it belongs to, like findGLPeriodById.
	 */
	FAPeriod findFAPeriodById(int periodId);

	FAPeriod getLastCloseFAPeriod();

	/**
	 * Callers pass a whole HQL statement naming the full entity class, e.g. "from
	 * org.britenor.fr.domain.Balance where columnNo=2".
	 */
	List<Balance> queryBalanceByHQL(String hql);

	/**
	 * Takes a whole HQL statement, as queryBalanceByHQL does.
	 */
	List<Profit> queryProfitByHQL(String hql);

	/** Turnover of a subject on one side between two days, both included. */
	double queryFS(Subject subject, String begDate, String endDate, Boolean direction, Boolean containNoKeep);

	/** Turnover of a subject on one side in its start year before the GL start period. */
	double queryNCFS(Subject subject, Boolean direction);

	/** Income amount of a subject between two days: its net turnover in its direction, without carry-over postings. */
	double querySYJE(Subject subject, String begDate, String endDate, Boolean containNoKeep);

	/** Income amount of a subject in its start year before the GL start period. */
	double queryNCSYJE(Subject subject);

	/** The balances of every subject around the period, for the QC and QM functions. */
	List<QCQMBean> queryQCQMProcess(Period period, boolean containNoKeep);
}
