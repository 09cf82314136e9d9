package org.britenor;

import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.UUID;

import javax.servlet.ServletOutputStream;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.britenor.cc.dao.DepartmentDAO;
import org.britenor.cc.dao.DutyDAO;
import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.dao.TitleDAO;
import org.britenor.cc.domain.Duty;
import org.britenor.cc.domain.Employee;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.britenor.common.utils.MD5;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * Test data and calls of actions as Struts makes them, with the session closed after each request
 * as the web filter does.
 */
public class TestSupport {

	/** A new employee of the seeded department and title, with a duty holding these role ids. */
	public static Employee newEmployee(String password, int oaRoleId, int crmRoleId, int pbRoleId) {
		Duty duty = new Duty();
		duty.setCode("T" + UUID.randomUUID().toString().substring(0, 8));
		duty.setDutyName("测试职务");
		duty.setParentId(0);
		duty.setDepartment(new DepartmentDAO().findById(1));
		duty.setTitle(new TitleDAO().findById(1));
		duty.setOaRoleId(oaRoleId);
		duty.setCrmRoleId(crmRoleId);
		duty.setPbRoleId(pbRoleId);
		duty.setOaWorkNotesDataAuthType((short) 0);
		new DutyDAO().save(duty);
		Employee emp = new Employee();
		String loginId = "u" + UUID.randomUUID().toString().substring(0, 12);
		emp.setCode(loginId);
		emp.setName(loginId);
		emp.setLoginId(loginId);
		emp.setPassword("MD5" + new MD5().getMD5ofStr(password));
		emp.setUseStatus((short) 0);
		emp.setEmpStatus((short) 0);
		emp.setUserType((short) 0);
		emp.setDepartment(duty.getDepartment());
		emp.setTitle(duty.getTitle());
		emp.setDuty(duty);
		new EmployeeDAO().save(emp);
		HibernateSessionFactory.closeSession();
		return emp;
	}

	/** A request whose session holds what login puts there. */
	public static MockHttpServletRequest loggedIn(Employee emp, Object role) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		MockHttpSession session = new MockHttpSession();
		session.setAttribute("session_employee", emp);
		session.setAttribute("session_role", role);
		session.setAttribute("session_authorizehql", "( 1 = 1)");
		session.setAttribute("bundle", ResourceBundle.getBundle("conf/i18n", Locale.CHINA));
		request.setSession(session);
		return request;
	}

	/** Runs the action on the request; returns the forward's name, or the response text if none. */
	public static String run(Action action, MockHttpServletRequest request) throws Exception {
		ActionMapping mapping = new ActionMapping();
		for (String name : new String[] { "login", "oa", "crm", "pb" }) {
			mapping.addForwardConfig(new ActionForward(name, "/" + name + ".jsp", false));
		}
		MockHttpServletResponse response = newResponse();
		try {
			ActionForward forward = action.execute(mapping, null, request, response);
			return forward != null ? forward.getName() : response.getContentAsString();
		} finally {
			HibernateSessionFactory.closeSession();
		}
	}

	/**
	 * A response whose output stream prints strings in the response's character encoding, as
	 * Jetty's does (the mock's refuses characters beyond ISO-8859-1).
	 */
	public static MockHttpServletResponse newResponse() {
		return new MockHttpServletResponse() {
			private ServletOutputStream out;

			@Override
			public ServletOutputStream getOutputStream() {
				final ServletOutputStream raw = super.getOutputStream();
				if (out == null) {
					out = new ServletOutputStream() {
						@Override
						public void write(int b) throws IOException {
							raw.write(b);
						}

						@Override
						public void print(String s) throws IOException {
							raw.write(String.valueOf(s).getBytes(getCharacterEncoding()));
						}
					};
				}
				return out;
			}
		};
	}
}
