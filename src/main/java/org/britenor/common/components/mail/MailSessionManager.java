package org.britenor.common.components.mail;

import java.util.HashSet;
import java.util.Set;

/**
 * 邮件接收锁: the employees whose mail is being fetched, so that one employee fetches once at a time.
 */
public class MailSessionManager {

	private static final MailSessionManager instance = new MailSessionManager();

	/**
	 * Guarded by the synchronized methods, since HashSet itself does not handle concurrent use.
	 */
	private final Set<Integer> fetching = new HashSet<Integer>();

	private MailSessionManager() {
	}

	public static MailSessionManager getInstance() {
		return instance;
	}

	/** True while a fetch of this employee's mail runs. */
	public synchronized boolean isFetching(Integer empId) {
		return fetching.contains(empId);
	}

	/** Marks the fetch of this employee's mail begun. */
	public synchronized void begFetchMail(Integer empId) {
		fetching.add(empId);
	}

	/** Marks the fetch of this employee's mail ended. */
	public synchronized void endFetchMail(Integer empId) {
		fetching.remove(empId);
	}
}
