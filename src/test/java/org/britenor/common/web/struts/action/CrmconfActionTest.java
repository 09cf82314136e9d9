/*
 * Runs CrmconfAction's password and authorization-code changes for a new employee in role 1. Each
 * test first checks the refusal message, then checks that the new value is stored after a
 * successful change. reload closes the session before it reads, so assertions see the stored row,
 * and the @After method closes whatever session a test leaves open.
 */
package org.britenor.common.web.struts.action;

import static org.britenor.TestSupport.request;
import static org.britenor.TestSupport.run;
import static org.junit.Assert.assertEquals;

import org.britenor.TestSupport;
import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.britenor.common.utils.MD5;
import org.britenor.crm.dao.CRMRoleDAO;
import org.britenor.crm.domain.CRMRole;
import org.junit.After;
import org.junit.Test;

public class CrmconfActionTest {

	@After
	public void close() {
		HibernateSessionFactory.closeSession();
	}

	private Employee reload(Employee emp) {
		HibernateSessionFactory.closeSession();
		return new EmployeeDAO().findById(emp.getId());
	}

	@Test
	public void modifiesPasswordOnlyWithTheOldOne() throws Exception {
		Employee emp = TestSupport.newEmployee("secret", 1, 1, 1);
		CRMRole role = new CRMRoleDAO().findById(1);
		assertEquals("旧密码输入错误！", run(new CrmconfAction(), request(emp, role, "actionmethod", "modifyPassword", "oldpassword", "wrong", "newpassword", "new1")));
		assertEquals("success", run(new CrmconfAction(), request(emp, role, "actionmethod", "modifyPassword", "oldpassword", "secret", "newpassword", "new1")));
		// The stored password is the text "MD5" followed by the MD5 of the new password, so a
		// plain comparison would fail.
		assertEquals("MD5" + new MD5().getMD5ofStr("new1"), reload(emp).getPassword());
	}

	@Test
	public void modifiesAuthCodeNotEqualToPassword() throws Exception {
		Employee emp = TestSupport.newEmployee("secret", 1, 1, 1);
		Employee row = reload(emp);
		// A known current code, k0, is written directly so the request can send it as
		// authorizeKey0. A new code equal to the password "secret" is refused.
		row.setAuthorizeKey("k0");
		new EmployeeDAO().save(row);
		CRMRole role = new CRMRoleDAO().findById(1);
		assertEquals("认证码不允许和密码相同！", run(new CrmconfAction(), request(emp, role, "actionmethod", "modifyAuthCode", "authorizeKey0", "k0", "authorizeKey", "secret")));
		assertEquals("success", run(new CrmconfAction(), request(emp, role, "actionmethod", "modifyAuthCode", "authorizeKey0", "k0", "authorizeKey", "k1")));
		assertEquals("k1", reload(emp).getAuthorizeKey());
	}
}
