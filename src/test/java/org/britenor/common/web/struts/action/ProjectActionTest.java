/*
 * Tests ProjectAction's save on new projects, its validation messages and its owner check on
 * edits, then links and unlinks a notice to a project. A save helper builds the full project form
 * for a given employee. The first save's code comes from System.nanoTime, and the later duplicate
 * checks reuse it. A notice is created through NoticeAction with projectId 0. The "set" call then
 * attaches it to the project, and "remove" detaches it again.
 */
package org.britenor.common.web.struts.action;

import static org.britenor.OATestSupport.request;
import static org.junit.Assert.assertEquals;

import org.britenor.TestSupport;
import org.britenor.cc.domain.Employee;
import org.britenor.oa.dao.NoticeDAO;
import org.britenor.oa.dao.ProjectDAO;
import org.britenor.oa.domain.Notice;
import org.britenor.oa.domain.Project;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class ProjectActionTest {

	/**
	 * The form names the saving employee as admin and as the only track entry ("E" plus id), with
	 * "process" 10.
	 */
	private MockHttpServletRequest save(Employee self, String code, String name) {
		return request(self, "save", "code", code, "name", name, "begDate", "2024-01-01", "endDate", "2024-12-31", "status", "0",
				"process", "10", "adminEmpId", String.valueOf(self.getId()), "trackStr", "E" + self.getId(), "description", "说明");
	}

	@Test
	public void projectIsSavedAndItemsAreSetAndRemoved() throws Exception {
		Employee self = TestSupport.newEmployee("secret", 1, 0, 0);
		Employee other = TestSupport.newEmployee("secret", 1, 0, 0);
		// nanoTime gives an all-digit code that differs on each run, so the duplicate checks hit
		// only rows made by this test.
		String code = String.valueOf(System.nanoTime());
		assertEquals("success", TestSupport.run(new ProjectAction(), save(self, code, "项目" + code)));
		Project project = (Project) new ProjectDAO().queryByHQL("from org.britenor.oa.domain.Project where code='" + code + "'").get(0);
		assertEquals(self.getId(), project.getAdminEmp().getId());
		// The form's "process" value is stored as the project's progress.
		assertEquals(10, project.getProgress());
		assertEquals("编号应该输入数字！", TestSupport.run(new ProjectAction(), save(self, "A1", "项目X" + code)));
		assertEquals("编号不允许重复！", TestSupport.run(new ProjectAction(), save(self, code, "项目Y" + code)));
		// Adding "1" gives a new numeric code, so only the repeated name triggers the refusal.
		assertEquals("名称不允许重复！", TestSupport.run(new ProjectAction(), save(self, code + "1", "项目" + code)));
		MockHttpServletRequest byOther = save(other, code, "他人项目" + code);
		// Sending an id turns the save into an edit of the existing project, which the other
		// employee is refused.
		byOther.setParameter("id", String.valueOf(project.getId()));
		assertEquals("您没有权限修改此项目！", TestSupport.run(new ProjectAction(), byOther));
		assertEquals("项目" + code, new ProjectDAO().findById(project.getId()).getName());

		MockHttpServletRequest request = request(self, "save", "subject", "公告", "content", "c", "categoryId", "1", "trackStr",
				"E" + other.getId(), "projectId", "0");
		assertEquals("success", TestSupport.run(new NoticeAction(), request));
		Notice notice = (Notice) new NoticeDAO().queryByHQL("from org.britenor.oa.domain.Notice where createEmp.id=" + self.getId()).get(0);
		String[] set = { "type", "notice", "id", String.valueOf(notice.getId()), "projectId", String.valueOf(project.getId()) };
		// Only the notice's creator may change its project, so the other employee is refused and
		// projectId stays 0.
		assertEquals("您没有权限修改此公告的关联项目！", TestSupport.run(new ProjectAction(), request(other, "set", set)));
		assertEquals(0, new NoticeDAO().findById(notice.getId()).getProjectId());
		assertEquals("success", TestSupport.run(new ProjectAction(), request(self, "set", set)));
		assertEquals(project.getId(), new NoticeDAO().findById(notice.getId()).getProjectId());
		// "remove" with type "notice" clears the link to the project, setting projectId back to 0.
		assertEquals("success", TestSupport.run(new ProjectAction(), request(self, "remove", "type", "notice", "id",
				String.valueOf(notice.getId()))));
		assertEquals(0, new NoticeDAO().findById(notice.getId()).getProjectId());
	}
}
