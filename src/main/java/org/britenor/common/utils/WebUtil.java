package org.britenor.common.utils;

import javax.servlet.http.HttpServletRequest;

/**
 * Web 请求工具类.
 */
public class WebUtil {

	private static final String[] MOBILE_AGENTS = {"android", "iphone", "ipad", "ipod",
			"windows phone", "blackberry", "symbian", "mobile"};

	/**
	 * True when the User-Agent header names a mobile system (Android, iOS, Windows Phone and the
	 * like).
	 */
	public static boolean isMobileOS(HttpServletRequest request) {
		String agent = request.getHeader("User-Agent");
		if (agent == null) {
			return false;
		}
		// Lower-casing makes the match ignore case, so "iPhone" matches "iphone".
		agent = agent.toLowerCase();
		for (String mobile : MOBILE_AGENTS) {
			// "mobile" catches many other phone browsers, and "ipad" counts tablets as mobile too.
			if (agent.indexOf(mobile) >= 0) {
				return true;
			}
		}
		return false;
	}
}
