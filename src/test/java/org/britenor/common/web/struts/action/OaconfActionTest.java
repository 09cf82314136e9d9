/*
 * Exercises OaconfAction's personal settings for a new employee per test: teams, related
 * employees, password, authorization code, trustee, chat info and message tip flags. Each call
 * returns "success" or a message string, which the tests compare directly. Results are checked by
 * reading rows after closing the Hibernate session, so the checks see the database rather than
 * cached objects. The @After method closes whatever session a test leaves open.
 */
package org.britenor.common.web.struts.action;

import static org.britenor.TestSupport.request;
import static org.britenor.TestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.britenor.TestSupport;
import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.dao.MessageTipConfigDAO;
import org.britenor.cc.dao.TeamDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.cc.domain.MessageTipConfig;
import org.britenor.cc.domain.Team;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.britenor.common.utils.MD5;
import org.britenor.oa.dao.ChatEmpInfoDAO;
import org.britenor.oa.dao.CollaborateConfDAO;
import org.britenor.oa.dao.OARoleDAO;
import org.britenor.oa.domain.ChatEmpInfo;
import org.britenor.oa.domain.CollaborateConf;
import org.britenor.oa.domain.OARole;
import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class OaconfActionTest {

	@After
	public void close() {
		// Keeps a test's open session from carrying cached rows into the next test.
		HibernateSessionFactory.closeSession();
	}

	private OARole role() {
		return new OARoleDAO().findById(1);
	}

	private Employee reload(Employee emp) {
		// Closing first makes findById read the stored row, not the instance cached when the
		// employee was created.
		HibernateSessionFactory.closeSession();
		return new EmployeeDAO().findById(emp.getId());
	}

	@SuppressWarnings("unchecked")
	private List<Team> teamsOf(Employee emp) {
		HibernateSessionFactory.closeSession();
		// Teams are owned through team.employee. Ordering by code puts the first saved team first.
		return new TeamDAO().getSession().createQuery("from org.britenor.cc.domain.Team as team where team.employee.id=? order by team.code")
				.setParameter(0, emp.getId()).list();
	}

	@Test
	public void savesAndDeletesOwnTeams() throws Exception {
		Employee emp = TestSupport.newEmployee("secret", 1, 1, 1);
		Employee other = TestSupport.newEmployee("secret", 1, 1, 1);
		assertEquals("success", run(new OaconfAction(), request(emp, role(), "actionmethod", "saveTeam", "code", "1", "name", "项目组", "empStr", "1")));
		// The same code and name for another employee succeed, so uniqueness is checked per owner.
		assertEquals("success", run(new OaconfAction(), request(other, role(), "actionmethod", "saveTeam", "code", "1", "name", "项目组", "empStr", "1")));
		// The next three calls are each rejected with their own message: a repeated code, a
		// repeated name (with a new code), and a code that is not a number.
		assertEquals("编号不允许重复！", run(new OaconfAction(), request(emp, role(), "actionmethod", "saveTeam", "code", "1", "name", "另一组")));
		assertEquals("名称不允许重复！", run(new OaconfAction(), request(emp, role(), "actionmethod", "saveTeam", "code", "2", "name", "项目组")));
		assertEquals("编号应该输入数字！", run(new OaconfAction(), request(emp, role(), "actionmethod", "saveTeam", "code", "A1", "name", "另一组")));
		Team team = teamsOf(emp).get(0);
		// The rejected saves added nothing.
		assertEquals(1, teamsOf(emp).size());
		assertEquals("项目组", team.getName());
		assertEquals(Short.valueOf((short) 1), team.getUseStatus());
		// save sets useStatus 1 and teamType 3 on a new team.
		assertEquals(Short.valueOf((short) 3), team.getTeamType());

		// renaming keeps the id, and its own code does not count as a repeat
		assertEquals("success", run(new OaconfAction(), request(emp, role(), "actionmethod", "saveTeam", "id", String.valueOf(team.getId()), "code", "1", "name", "新名")));
		assertEquals("新名", teamsOf(emp).get(0).getName());

		// deleting marks the own team deleted (3) and leaves another's team as it is
		Team othersTeam = teamsOf(other).get(0);
		// One delIdStr carries a team of each owner. Only the caller's own team is changed.
		assertEquals("success", run(new OaconfAction(), request(emp, role(), "actionmethod", "delTeam", "delIdStr", team.getId() + "," + othersTeam.getId())));
		// The deleted team is still returned by teamsOf, so deletion only sets useStatus 3.
		assertEquals(Short.valueOf((short) 3), teamsOf(emp).get(0).getUseStatus());
		assertEquals(Short.valueOf((short) 1), teamsOf(other).get(0).getUseStatus());
		// a new team's form sends an empty id
		assertEquals("success", run(new OaconfAction(), request(emp, role(), "actionmethod", "saveTeam", "id", "", "code", "2", "name", "二组")));
	}

	@Test
	public void savesRelatedEmployeesIntoRowAndSession() throws Exception {
		Employee emp = TestSupport.newEmployee("secret", 1, 1, 1);
		// trackStr is stored as given in the employee's relaEmps.
		MockHttpServletRequest request = request(emp, role(), "actionmethod", "saveRelaEmp", "trackStr", "E1,E2");
		assertEquals("success", run(new OaconfAction(), request));
		assertEquals("E1,E2", reload(emp).getRelaEmps());
		// The employee object in the HTTP session is updated as well, so it matches the row
		// without another login.
		assertEquals("E1,E2", ((Employee) request.getSession().getAttribute("session_employee")).getRelaEmps());
	}

	@Test
	public void modifiesPasswordOnlyWithTheOldOne() throws Exception {
		Employee emp = TestSupport.newEmployee("secret", 1, 1, 1);
		// A wrong old password leaves the stored value unchanged. The stored form is "MD5"
		// followed by getMD5ofStr of the plain text.
		assertEquals("旧密码输入错误！", run(new OaconfAction(), request(emp, role(), "actionmethod", "modifyPassword", "oldpassword", "wrong", "newpassword", "new1")));
		assertEquals("MD5" + new MD5().getMD5ofStr("secret"), reload(emp).getPassword());
		assertEquals("success", run(new OaconfAction(), request(emp, role(), "actionmethod", "modifyPassword", "oldpassword", "secret", "newpassword", "new1")));
		assertEquals("MD5" + new MD5().getMD5ofStr("new1"), reload(emp).getPassword());
	}

	@Test
	public void modifiesAuthCodeNotEqualToPassword() throws Exception {
		Employee emp = TestSupport.newEmployee("secret", 1, 1, 1);
		Employee row = reload(emp);
		// Sets the stored key to the value the following calls send as authorizeKey0, so the
		// old-key check passes until a new key is saved.
		row.setAuthorizeKey("");
		new EmployeeDAO().save(row);
		// A new key equal to the password "secret" is refused and the stored key is left as it
		// was.
		assertEquals("认证码不允许和密码相同！", run(new OaconfAction(), request(emp, role(), "actionmethod", "modifyAuthCode", "authorizeKey0", "", "authorizeKey", "secret")));
		assertEquals("", reload(emp).getAuthorizeKey());
		assertEquals("success", run(new OaconfAction(), request(emp, role(), "actionmethod", "modifyAuthCode", "authorizeKey0", "", "authorizeKey", "k1")));
		// Once k1 is stored, the old value sent as authorizeKey0 no longer matches, so the change
		// to k2 is refused.
		assertEquals("旧认证码输入错误！", run(new OaconfAction(), request(emp, role(), "actionmethod", "modifyAuthCode", "authorizeKey0", "", "authorizeKey", "k2")));
		assertEquals("k1", reload(emp).getAuthorizeKey());
	}

	@Test
	public void savesAndCancelsTrustee() throws Exception {
		Employee emp = TestSupport.newEmployee("secret", 1, 1, 1);
		Employee trustee = TestSupport.newEmployee("secret", 1, 1, 1);
		assertEquals("success", run(new OaconfAction(), request(emp, role(), "actionmethod", "saveTrustEmp", "trustEmpId", String.valueOf(trustee.getId()), "trustCause", "出差")));
		// The trustee setting is stored in a CollaborateConf row keyed by the employee's id.
		CollaborateConf conf = new CollaborateConfDAO().findById(emp.getId());
		assertEquals(Integer.valueOf(trustee.getId()), conf.getTrustEmpId());
		assertEquals("出差", conf.getTrustCause());
		// Closing the session makes the null below come from the database: cancel removes the row.
		HibernateSessionFactory.closeSession();
		assertEquals("success", run(new OaconfAction(), request(emp, role(), "actionmethod", "cancelTrustEmp")));
		assertNull(new CollaborateConfDAO().findById(emp.getId()));
	}

	@Test
	public void savesChatInfo() throws Exception {
		Employee emp = TestSupport.newEmployee("secret", 1, 1, 1);
		assertEquals("success", run(new OaconfAction(), request(emp, role(), "actionmethod", "saveChatEmpInfo", "picUrl", "/face/1.gif", "remarks", "座右铭", "shortKey", "1")));
		ChatEmpInfo info = new ChatEmpInfoDAO().findById(emp.getId());
		// Request names map to other properties: picUrl to imageUrl, and remarks to motto.
		assertEquals("/face/1.gif", info.getImageUrl());
		assertEquals("座右铭", info.getMotto());
		assertEquals(Short.valueOf((short) 1), info.getShortKey());
	}

	@Test
	public void savesMessageTipConfig() throws Exception {
		Employee emp = TestSupport.newEmployee("secret", 1, 1, 1);
		assertEquals("success", run(new OaconfAction(), request(emp, role(), "actionmethod", "saveMessageTipConfig", "isTipBlog", "1", "isTipPlan", "0")));
		MessageTipConfig conf = new MessageTipConfigDAO().findById(emp.getId());
		// "1" is stored as true and "0" as false. isTipSummary, which is not sent, is stored as
		// false.
		assertTrue(conf.getIsTipBlog());
		assertFalse(conf.getIsTipPlan());
		assertFalse(conf.getIsTipSummary());
	}
}
