/*
 * Exercises the BBS action end to end. One test follows a topic through save, adding members, two
 * replies, deleting a reply, stop and delete, checking after each step the BBS row, its
 * per-employee instance rows and the message tips. The other test checks that stop from an
 * employee who neither created the topic nor is doc admin leaves its status at 0. Requests are
 * built per employee and role, and state is read back through the DAOs with HQL.
 */
package org.britenor.common.web.struts.action;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.britenor.OATestSupport;
import org.britenor.TestSupport;
import org.britenor.cc.dao.MessageTipDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.oa.dao.BBSDAO;
import org.britenor.oa.dao.BBSInstanceDAO;
import org.britenor.oa.dao.OARoleDAO;
import org.britenor.oa.domain.BBS;
import org.britenor.oa.domain.BBSInstance;
import org.britenor.oa.domain.OARole;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class BbsActionTest {

	/**
	 * Returns the instance rows of one topic. The where text is appended as it stands, so it must
	 * be empty or start with " and ".
	 */
	private List<BBSInstance> instances(long bbsId, String where) {
		return new BBSInstanceDAO().queryByHQL("from org.britenor.oa.domain.BBSInstance as instance where instance.bbs.id="
				+ bbsId + where);
	}

	@Test
	public void topicLivesFromSaveToDelete() throws Exception {
		// Role 1 is loaded from the database and used as every requester's role in this test.
		OARole admin = new OARoleDAO().findById(1);
		Employee self = TestSupport.newEmployee("secret", 1, 0, 0);
		Employee member = TestSupport.newEmployee("secret", 1, 0, 0);
		Employee added = TestSupport.newEmployee("secret", 1, 0, 0);
		// Puts the creator and the member in one new department so the D-prefixed track reaches
		// both; the checks then expect two instance rows and one send tip for the member.
		int deptId = OATestSupport.newDepartmentOf(self, member);

		// save: a department track is resolved with the session's authorize HQL
		MockHttpServletRequest request = TestSupport.request(self, admin, "actionmethod", "save", "subject", "周会",
				"content", "议题", "categoryId", "1", "trackStr", "D" + deptId, "isAnonymous", "1", "projectId", "0");
		assertEquals("success", TestSupport.run(new BbsAction(), request));
		// The creator is new, so the first BBS with that creator id is the topic just saved.
		BBS bbs = (BBS) new BBSDAO().queryByHQL("from org.britenor.oa.domain.BBS where createEmp.id=" + self.getId()).get(0);
		assertEquals("周会", bbs.getSubject());
		assertEquals(2, instances(bbs.getId(), "").size());
		assertEquals(1, new MessageTipDAO().queryCountByHQL("select count(*) from org.britenor.cc.domain.MessageTip where tipRecieverId="
				+ member.getId() + " and tipKey='bbs.message.Send'"));

		// addEmp: only the creator adds members
		request = TestSupport.request(self, admin, "actionmethod", "addEmp", "id", String.valueOf(bbs.getId()),
				"trackStr", "E" + added.getId());
		assertEquals("success", TestSupport.run(new BbsAction(), request));
		assertEquals(1, instances(bbs.getId(), " and instance.employee.id=" + added.getId()).size());
		// The identical addEmp from the member, who did not create the topic, returns fail.
		request = TestSupport.request(member, admin, "actionmethod", "addEmp", "id", String.valueOf(bbs.getId()),
				"trackStr", "E" + added.getId());
		assertEquals("fail", TestSupport.run(new BbsAction(), request));

		// reply: the first reply fills the member's own copy, a second one adds a row
		for (String text : new String[] { "同意", "补充" }) {
			request = TestSupport.request(member, admin, "actionmethod", "reply", "id", String.valueOf(bbs.getId()),
					"replyContent", text, "isAnonymous", "1");
			assertEquals("success", TestSupport.run(new BbsAction(), request));
		}
		// Two replies leave the member with two rows: the first reply goes into the copy made at
		// save, the second adds a row with status 1 and the anonymous flag.
		assertEquals(2, instances(bbs.getId(), " and instance.employee.id=" + member.getId()).size());
		BBSInstance second = instances(bbs.getId(), " and instance.employee.id=" + member.getId()
				+ " and instance.replyContent='补充' and instance.status=1 and instance.isAnonymous=1").get(0);
		assertEquals(1, instances(bbs.getId(), " and instance.employee.id=" + member.getId() + " and instance.replyContent='同意'").size());

		// delReply marks the reply deleted
		request = TestSupport.request(member, admin, "actionmethod", "delReply",
				"instanceId", String.valueOf(second.getId()));
		assertEquals("success", TestSupport.run(new BbsAction(), request));
		// delReply leaves the reply row in place with status 3.
		assertEquals(3, new BBSInstanceDAO().findById(second.getId()).getStatus());

		// stop and del: status 1, then 4
		for (String[] step : new String[][] { { "stop", "1" }, { "del", "4" } }) {
			request = TestSupport.request(self, admin, "actionmethod", step[0], "selectIdStr", String.valueOf(bbs.getId()));
			assertEquals("success", TestSupport.run(new BbsAction(), request));
			assertEquals(Short.parseShort(step[1]), new BBSDAO().findById(bbs.getId()).getStatus());
		}
	}

	@Test
	public void onlyDocAdminStopsTopicsOfOthers() throws Exception {
		Employee owner = TestSupport.newEmployee("secret", 1, 0, 0);
		Employee other = TestSupport.newEmployee("secret", 1, 0, 0);
		MockHttpServletRequest request = TestSupport.request(owner, new OARoleDAO().findById(1), "actionmethod", "save",
				"subject", "s", "content", "c", "categoryId", "1", "trackStr", "E" + other.getId(), "isAnonymous", "0",
				"projectId", "0");
		assertEquals("success", TestSupport.run(new BbsAction(), request));
		BBS bbs = (BBS) new BBSDAO().queryByHQL("from org.britenor.oa.domain.BBS where createEmp.id=" + owner.getId()).get(0);

		// A new role with isDocAdmin false; stop still returns success but the topic stays at
		// status 0.
		OARole plain = new OARole();
		plain.setIsDocAdmin(false);
		request = TestSupport.request(other, plain, "actionmethod", "stop", "selectIdStr", String.valueOf(bbs.getId()));
		assertEquals("success", TestSupport.run(new BbsAction(), request));
		assertEquals(0, new BBSDAO().findById(bbs.getId()).getStatus());
	}
}
