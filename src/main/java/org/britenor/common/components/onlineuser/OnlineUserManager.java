package org.britenor.common.components.onlineuser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the employees who are logged in: login adds one, logout takes one away.
 */
public class OnlineUserManager {
	private static final OnlineUserManager instance = new OnlineUserManager();
	private final Map<Integer, Integer> onlineUsers = new ConcurrentHashMap<Integer, Integer>();

	private OnlineUserManager() {
	}

	public static OnlineUserManager getInstance() {
		return instance;
	}

	/**
	 * Counts sessions per employee, so one logout among several sessions keeps the user online.
	 */
	public void login(Integer empId) {
		// merge is atomic on a ConcurrentHashMap: two logins at the same moment still raise a
		// count of 1 to 3.
		onlineUsers.merge(empId, 1, Integer::sum);
	}

	public void logout(Integer empId) {
		// Returning null removes the key, so the last logout takes the user offline. A logout of a
		// user who is not online does nothing.
		onlineUsers.computeIfPresent(empId, (id, count) -> count > 1 ? count - 1 : null);
	}

	public boolean isUserOnline(Integer empId) {
		return onlineUsers.containsKey(empId);
	}

	public int getOnlineCount() {
		// Counts employees, not sessions.
		return onlineUsers.size();
	}
}
