/*
 * Checks LoginAction's login and logout. A good login returns the chosen system's name and fills
 * the session with the employee, a role of that system's class, an authorize HQL and a bundle. A
 * failed login returns "login" with a message and leaves no employee in the session. Login also
 * marks the employee online in OnlineUserManager, and destroying the session clears that mark.
 */
package org.britenor.common.web.struts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.servlet.http.HttpSessionEvent;

import org.britenor.TestSupport;
import org.britenor.cc.domain.Employee;
import org.britenor.common.components.onlineuser.OnlineUserManager;
import org.britenor.crm.domain.CRMRole;
import org.britenor.oa.domain.OARole;
import org.britenor.pb.domain.PBRole;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class LoginActionTest {

	private MockHttpServletRequest login(String loginId, String password, String system) {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/login.do");
		request.setParameter("loginId", loginId);
		request.setParameter("password", password);
		request.setParameter("system", system);
		return request;
	}

	@Test
	public void logsInToEachSubsystemWithItsRole() throws Exception {
		Employee emp = TestSupport.newEmployee("secret", 1, 1, 1);
		// roles[i] is the role class expected after logging in to systems[i].
		Class<?>[] roles = { OARole.class, CRMRole.class, PBRole.class };
		String[] systems = { "oa", "crm", "pb" };
		for (int i = 0; i < systems.length; i++) {
			MockHttpServletRequest request = login(emp.getLoginId(), "secret", systems[i]);
			assertEquals(systems[i], TestSupport.run(new LoginAction(), request));
			assertEquals(emp.getId(), ((Employee) request.getSession().getAttribute("session_employee")).getId());
			assertTrue(roles[i].isInstance(request.getSession().getAttribute("session_role")));
			assertNotNull(request.getSession().getAttribute("session_authorizehql"));
			assertNotNull(request.getSession().getAttribute("bundle"));
		}
	}

	@Test
	public void refusesWrongPasswordUnknownUserAndMissingRole() throws Exception {
		// The fourth try uses the right login and password but fails for crm. The first test's
		// employee, made with 1 instead of 0 as the middle argument, logs in to crm.
		Employee emp = TestSupport.newEmployee("secret", 1, 0, 1);
		String[][] tries = { { emp.getLoginId(), "wrong", "oa" }, { "nobody-" + emp.getLoginId(), "secret", "oa" },
				{ "", "secret", "oa" }, { emp.getLoginId(), "secret", "crm" } };
		for (String[] t : tries) {
			MockHttpServletRequest request = login(t[0], t[1], t[2]);
			assertEquals("login", TestSupport.run(new LoginAction(), request));
			assertNotNull(request.getAttribute("message"));
			assertEquals(null, request.getSession().getAttribute("session_employee"));
		}
	}

	@Test
	public void sessionEndLogsOut() throws Exception {
		Employee emp = TestSupport.newEmployee("secret", 1, 1, 1);
		MockHttpServletRequest request = login(emp.getLoginId(), "secret", "oa");
		TestSupport.run(new LoginAction(), request);
		assertTrue(OnlineUserManager.getInstance().isUserOnline(emp.getId()));
		// A separate LoginAction instance ends the session, so the online state lives in the
		// shared manager and not in the action instance that logged the user in.
		new LoginAction().sessionDestroyed(new HttpSessionEvent(request.getSession()));
		assertFalse(OnlineUserManager.getInstance().isUserOnline(emp.getId()));
	}
}
