package org.britenor.common.web.struts.action;

import org.britenor.TestSupport;
import org.britenor.cc.domain.Employee;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * Requests of a logged-in employee with their parameters, for the tests of the desk's actions.
 */
public class DeskTestSupport {

	/** A request of the logged-in employee with these parameters (name, value, name, value...). */
	public static MockHttpServletRequest request(Employee emp, Object role, String... params) {
		MockHttpServletRequest request = TestSupport.loggedIn(emp, role);
		setParams(request, params);
		return request;
	}

	/** A further request in the same session. */
	public static MockHttpServletRequest request(MockHttpSession session, String... params) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setSession(session);
		setParams(request, params);
		return request;
	}

	private static void setParams(MockHttpServletRequest request, String... params) {
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
	}
}
