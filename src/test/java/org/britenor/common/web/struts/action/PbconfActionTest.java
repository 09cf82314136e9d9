/*
 * Tests PbconfAction's template jobs for flow type 3: saving with code and name checks, renaming,
 * recoding, soft delete and authorization. Visibility is read by building the template tree
 * directly with TrackTemplateTreeBuilder for a given employee. Group 0 is checked for personal
 * templates (templateType 1) and group 1 for system ones (templateType 11). creator is the admin
 * fixture and other a plain one; each saved track lists other, and the admin string lists creator.
 */
package org.britenor.common.web.struts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.britenor.TestSupport;
import org.britenor.cc.domain.Employee;
import org.britenor.common.components.ztree.impl.TrackTemplateTreeBuilder;
import org.britenor.common.components.ztree.model.TreeNode;
import org.britenor.common.components.ztree.model.TreeRoot;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.britenor.pb.PBFixtures;
import org.britenor.pb.dao.TrackTemplateDAO;
import org.britenor.pb.domain.TrackTemplate;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class PbconfActionTest {
	private Employee creator;
	private Employee other;

	@Before
	public void setUp() {
		creator = PBFixtures.admin();
		other = PBFixtures.plain();
	}

	private static String code() {
		// Gives a nine-digit number. The remainder's magnitude is below 899999999, so the result
		// runs from 100000000 to 999999998 and passes the action's numeric check.
		return String.valueOf(100000000L + Math.abs(UUID.randomUUID().getMostSignificantBits() % 899999999L));
	}

	private MockHttpServletRequest saveTemplate(String code, String name, String templateType) {
		MockHttpServletRequest request = PBFixtures.request(creator, "saveTemplate");
		request.setParameter("code", code);
		request.setParameter("name", name);
		request.setParameter("flowType", "3");
		request.setParameter("templateType", templateType);
		request.setParameter("trackStr", "P" + other.getId());
		request.setParameter("adminStr", "P" + creator.getId());
		return request;
	}

	private TrackTemplate find(String name) {
		TrackTemplate template = new TrackTemplateDAO().findByUnique("name", name);
		// Closing after the lookup makes the next find read the row again instead of a cached
		// entity.
		HibernateSessionFactory.closeSession();
		return template;
	}

	/** Whether the template tree of flow type 3 shows this employee the template, under the group given by index. */
	private boolean shows(Employee emp, int group, TrackTemplate template) {
		// The action method is empty because only the tree builder reads this request.
		MockHttpServletRequest request = PBFixtures.request(emp, "");
		request.setParameter("flowType", "3");
		TreeRoot root = new TrackTemplateTreeBuilder().buildTree(request);
		HibernateSessionFactory.closeSession();
		// Throws if the tree has fewer than group + 1 groups; only the ids of that group's direct
		// children are compared.
		for (TreeNode node : root.getChildren().get(group).getChildren()) {
			if (node.getId().equals(String.valueOf(template.getId()))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void personalTemplateSavedRenamedAndDeleted() throws Exception {
		String code = code();
		String name = "流程" + UUID.randomUUID();
		assertEquals("success", TestSupport.run(new PbconfAction(), saveTemplate(code, name, "1")));
		TrackTemplate template = find(name);
		// The admin comes from adminStr, and the track string is stored as sent.
		assertEquals(creator.getId(), template.getAdminEmpId().intValue());
		assertEquals("P" + other.getId(), template.getTrackStr());
		assertTrue(shows(creator, 0, template));
		assertFalse(shows(other, 0, template));

		// A non-numeric code, an existing code and an existing name are each refused with their
		// own message.
		assertEquals("编号必须为数字类型！", TestSupport.run(new PbconfAction(), saveTemplate("A1", name + "x", "1")));
		assertEquals("已存在同样编号的流程，流程编号不可以重复！", TestSupport.run(new PbconfAction(), saveTemplate(code, name + "x", "1")));
		assertEquals("已存在同样名称的流程，流程名称不可以重复！", TestSupport.run(new PbconfAction(), saveTemplate(code(), name, "1")));

		MockHttpServletRequest request = PBFixtures.request(creator, "updateTemplate");
		request.setParameter("id", String.valueOf(template.getId()));
		// Updating with the template's own code is accepted, so the uniqueness check passes over
		// the row being updated.
		request.setParameter("code", code);
		request.setParameter("name", name + "改");
		assertEquals("success", TestSupport.run(new PbconfAction(), request));
		assertEquals(template.getId(), find(name + "改").getId());
		String newCode = code();
		request.setParameter("code", newCode);
		assertEquals("success", TestSupport.run(new PbconfAction(), request));
		assertEquals(newCode, find(name + "改").getCode());

		request = PBFixtures.request(creator, "delTemplate");
		// delIdStr is sent with a trailing comma here and without one at the end of the next test;
		// both succeed.
		request.setParameter("delIdStr", template.getId() + ",");
		assertEquals("success", TestSupport.run(new PbconfAction(), request));
		assertEquals(1, find(name + "改").getUseStatus().shortValue());
		assertFalse(shows(creator, 0, template));
		// The first code and name are free again because the update replaced both on the deleted
		// row.
		assertEquals("success", TestSupport.run(new PbconfAction(), saveTemplate(code, name, "1")));
	}

	@Test
	public void systemTemplateShownToWhomItIsAuthorized() throws Exception {
		String name = "流程" + UUID.randomUUID();
		assertEquals("success", TestSupport.run(new PbconfAction(), saveTemplate(code(), name, "11")));
		TrackTemplate template = find(name);
		assertFalse(shows(other, 1, template));

		MockHttpServletRequest request = PBFixtures.request(creator, "authorizeTemplate");
		// authorizeType 2 shares with the selected employees only: other now sees the template,
		// while creator, absent from selectStr, does not.
		request.setParameter("authorizeType", "2");
		request.setParameter("selectStr", "P" + other.getId() + ",");
		request.setParameter("idStr", String.valueOf(template.getId()));
		assertEquals("success", TestSupport.run(new PbconfAction(), request));
		assertTrue(shows(other, 1, template));
		assertFalse(shows(creator, 1, template));

		request = PBFixtures.request(creator, "authorizeTemplate");
		// authorizeType 1 takes no selection and stores "All", after which creator sees it too.
		request.setParameter("authorizeType", "1");
		request.setParameter("idStr", String.valueOf(template.getId()));
		assertEquals("success", TestSupport.run(new PbconfAction(), request));
		assertEquals("All", find(name).getRelaEmps());
		assertTrue(shows(creator, 1, template));

		request = PBFixtures.request(creator, "delTemplate");
		request.setParameter("delIdStr", String.valueOf(template.getId()));
		assertEquals("success", TestSupport.run(new PbconfAction(), request));
	}
}
