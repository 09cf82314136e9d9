/*
 * login reads the fields, finds an employee by loginId with both status fields 0, and compares the
 * stored password form. It then resolves the role of the chosen subsystem through the employee's
 * duty, fills the session and marks the user online. Each failure sets a request message and
 * returns "login". logout only clears the online mark and leaves the session attributes in place.
 */
package org.britenor.common.business;

import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.common.components.onlineuser.OnlineUserManager;
import org.britenor.common.utils.JDBCUtil;
import org.britenor.common.utils.MD5;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.crm.dao.CRMRoleDAO;
import org.britenor.oa.dao.OARoleDAO;
import org.britenor.pb.dao.PBRoleDAO;

/**
 * Logs an employee in to one subsystem (OA, CRM or PB) and out again. login() returns the name of
 * the Struts forward: the subsystem's page, or "login" with a message.
 */
public class LoginBusiness extends AbstractBusiness {

	public LoginBusiness(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	public String login() {
		String loginId = request.getParameter("loginId");
		String password = request.getParameter("password");
		String system = request.getParameter("system");
		// A missing or unknown value falls back to "oa". The value returned on success is this
		// same string.
		if (!"crm".equals(system) && !"pb".equals(system)) {
			system = "oa";
		}
		// Only a null password is refused here; an empty one goes on to the hash comparison.
		if (ValidateUtil.isNull(loginId) || password == null) {
			return fail("请输入用户名和密码！");
		}
		EmployeeDAO empdao = new EmployeeDAO();
		List<?> emps = empdao.getSession()
				.createQuery("from org.britenor.cc.domain.Employee as emp where emp.loginId=? and emp.useStatus=0 and emp.empStatus=0")
				.setParameter(0, loginId).list();
		if (emps.isEmpty()) {
			// Both the unknown-user case and the wrong-password case give the same message, so the
			// page does not reveal which one failed.
			return fail("用户名或密码错误！");
		}
		Employee emp = (Employee) emps.get(0);
		// The stored form is "MD5" followed by the MD5 string of the password, compared with
		// equals, so case matters.
		String encodepassword = new StringBuilder("MD5").append(new MD5().getMD5ofStr(password)).toString();
		if (!encodepassword.equals(emp.getPassword())) {
			return fail("用户名或密码错误！");
		}
		Object role = null;
		// An employee with no duty keeps role null and is refused below. A role id that findById
		// does not resolve is refused the same way.
		if (emp.getDuty() != null) {
			if ("oa".equals(system)) {
				role = new OARoleDAO().findById(emp.getDuty().getOaRoleId());
			} else if ("crm".equals(system)) {
				role = new CRMRoleDAO().findById(emp.getDuty().getCrmRoleId());
			} else {
				role = new PBRoleDAO().findById(emp.getDuty().getPbRoleId());
			}
		}
		if (role == null) {
			return fail("您没有使用此系统的权限！");
		}
		HttpSession session = request.getSession();
		session.setAttribute("session_employee", emp);
		// The employee and role are stored under fixed keys that logout and other code read back.
		session.setAttribute("session_role", role);
		// The employees this user may see, as an HQL condition on the alias emp.
		session.setAttribute("session_authorizehql", "(" + JDBCUtil.parseDeptWhere("ALL", "emp.duty.department.id") + ")");
		// The same for the customers and contracts that CRM's focus tree counts; "@" stands for the
		// object's alias.
		session.setAttribute("customerauthorizehql", JDBCUtil.parseDeptWhere("ALL", "@createEmp.department.id"));
		// Same condition as the customer one above, for contracts.
		session.setAttribute("contractauthorizehql", JDBCUtil.parseDeptWhere("ALL", "@createEmp.department.id"));
		// The text bundle follows the request's locale and is loaded through this class's class
		// loader.
		session.setAttribute("bundle", ResourceBundle.getBundle("conf/i18n", request.getLocale(),
				LoginBusiness.class.getClassLoader()));
		// Reached only on success, after the session is filled.
		OnlineUserManager.getInstance().login(emp.getId());
		return system;
	}

	private String fail(String message) {
		// The "login" forward reads this request attribute to show the reason.
		request.setAttribute("message", message);
		return "login";
	}

	/**
	 * Takes the session directly. A session with no employee, because the user never logged in,
	 * does nothing.
	 */
	public void logout(HttpSession session) {
		Employee emp = (Employee) session.getAttribute("session_employee");
		if (emp != null) {
			OnlineUserManager.getInstance().logout(emp.getId());
		}
	}
}
