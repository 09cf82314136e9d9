package org.britenor.client;

import java.util.Date;

import org.britenor.fm.domain.Account;
import org.britenor.fm.domain.AccountConfig;
import org.britenor.fm.domain.Period;

/**
 * What the client program sets after login: the financial service, the account, its period and
 * its business date.
 */
public class FMContext {

	public static FMService fmService;

	public static Account account;

	public static Period accountPeriod;

	public static Date accountDate;

	public static AccountConfig getAccountConfig() {
		// Nothing is cached; the service is asked on every call. fmService and account must be set
		// first, or this throws NullPointerException.
		return fmService.findAccountConfig(account.getId());
	}
}
