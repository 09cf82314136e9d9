package org.britenor.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.servlet.http.HttpSession;

import org.britenor.oa.domain.OARole;

/**
 * 系统参数工具类: the settings of sysconf.properties on the classpath; a missing setting takes the
 * default named on its getter.
 */
public class SysConfUtil {

	/**
	 * Read once from the classpath root; there is no reload, so edits to the file take effect only
	 * after a restart.
	 */
	private static final String SYSCONF_FILE = "sysconf.properties";

	/**
	 * Created eagerly when the class loads, so the file is read once, before any getter can run.
	 */
	private static final SysConfUtil instance = new SysConfUtil();

	private final Properties props = new Properties();

	private SysConfUtil() {
		// A missing file gives null here and leaves props empty, so every getter returns its
		// default.
		InputStream in = SysConfUtil.class.getClassLoader().getResourceAsStream(SYSCONF_FILE);
		if (in != null) {
			try {
				// The UTF-8 reader lets non-ASCII values load as written;
				// Properties.load(InputStream) would read the bytes as ISO-8859-1.
				props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			} catch (IOException e) {
				// A read error is printed and loading goes on, so keys not read fall back to their
				// defaults.
				e.printStackTrace();
			} finally {
				// Closing in finally releases the stream whether or not load succeeded.
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static SysConfUtil getInstance() {
		return instance;
	}

	/**
	 * True when the OA role of the session may send mail from the web mail (OARole
	 * webmailSendable); false without an OA role.
	 */
	public static boolean getWebmailSendable(HttpSession session) {
		// The session must not be null; a missing attribute gives null here.
		Object role = session.getAttribute("session_role");
		// instanceof turns a missing role into false, and Boolean.TRUE.equals reads anything but
		// true, including null, as false.
		return role instanceof OARole && Boolean.TRUE.equals(((OARole) role).getWebmailSendable());
	}

	/** The class name of the ISMSProvider for mass SMS ("sms.provider"). */
	public String getSMSProvider() {
		return getString("sms.provider", "org.britenor.common.components.sms.SMSProviderDefault");
	}

	/** The largest upload, in megabytes ("attach.size", default 10). */
	public int getAttachSize() {
		return getInt("attach.size", 10);
	}

	/**
	 * When a sender may undo a collaboration ("collaborate.undotype", default 1): 1 always, 2 not
	 * after someone has passed it, 3 not after everyone has finished it, 4 never.
	 */
	public int getUndoType() {
		return getInt("collaborate.undotype", 1);
	}

	/** Days back that "recently added customers" covers ("crm.customer.recentadd.days", 7). */
	public int getCustomerRecentAddDays() {
		return getInt("crm.customer.recentadd.days", 7);
	}

	/** Days back that "recently added contacts" covers ("crm.contact.recentadd.days", 7). */
	public int getContactRecentAddDays() {
		return getInt("crm.contact.recentadd.days", 7);
	}

	/** Days back that "recently added contracts" covers ("crm.contract.recentadd.days", 7). */
	public int getContractRecentAddDays() {
		return getInt("crm.contract.recentadd.days", 7);
	}

	/** Days ahead that "coming birthdays" covers ("crm.birthday.recent.days", 7). */
	public int getBirthdayRecentDays() {
		return getInt("crm.birthday.recent.days", 7);
	}

	/** Days ahead that "coming anniversaries" covers ("crm.anniversary.recent.days", 7). */
	public int getAnniversaryRecentDays() {
		return getInt("crm.anniversary.recent.days", 7);
	}

	/** Days back that "recently failed sales chances" covers ("crm.saleschance.failed.days", 7). */
	public int getSalesChanceFailedRecentDays() {
		return getInt("crm.saleschance.failed.days", 7);
	}

	/** Days ahead that "contracts expiring soon" covers ("crm.contract.expire.days", 30). */
	public int getContractExpiredRecentDays() {
		return getInt("crm.contract.expire.days", 30);
	}

	/** Days ahead that "receivables due soon" covers ("crm.receivable.recent.days", 7). */
	public int getReceivableRecentDays() {
		return getInt("crm.receivable.recent.days", 7);
	}

	/** The DES key of DESUtil ("des.key"), at least 8 characters; only the first 8 bytes count. */
	public String getDESKey() {
		// This default applies whenever "des.key" is absent or blank.
		return getString("des.key", "britenor");
	}

	private String getString(String key, String defaultValue) {
		String value = props.getProperty(key);
		// Values are trimmed, and a blank value counts as absent: "attach.size=   " gives 10.
		return value == null || value.trim().length() == 0 ? defaultValue : value.trim();
	}

	private int getInt(String key, int defaultValue) {
		// The default goes through the same parse. " 20 " gives 20, but "20MB" throws
		// NumberFormatException from the getter.
		return Integer.parseInt(getString(key, String.valueOf(defaultValue)));
	}
}
