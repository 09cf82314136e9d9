package org.britenor.common.web.struts.action;

import static org.junit.Assert.assertEquals;

import org.britenor.OATestSupport;
import org.britenor.TestSupport;
import org.britenor.cc.domain.Employee;
import org.britenor.oa.dao.DocOpinionTemplateDAO;
import org.britenor.oa.dao.OARoleDAO;
import org.britenor.oa.domain.DocOpinionTemplate;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class OpiniontemplateActionTest {

	private MockHttpServletRequest request(Employee emp, String actionmethod, String... params) {
		MockHttpServletRequest request = TestSupport.loggedIn(emp, new OARoleDAO().findById(1));
		request.setParameter("actionmethod", actionmethod);
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		return request;
	}

	@Test
	public void personalTemplateIsSavedCheckedForRepeatsAndDeleted() throws Exception {
		Employee self = TestSupport.newEmployee("secret", 1, 0, 0);
		Employee other = TestSupport.newEmployee("secret", 1, 0, 0);
		assertEquals("success", OATestSupport.run(new OpiniontemplateAction(), request(self, "save", "code", "1", "content", "同意。",
				"templateType", "1")));
		DocOpinionTemplate template = (DocOpinionTemplate) new DocOpinionTemplateDAO().queryByHQL(
				"from org.britenor.oa.domain.DocOpinionTemplate where createEmpId=" + self.getId()).get(0);
		assertEquals("同意。", template.getContent());
		assertEquals(0, template.getUseStatus());
		assertEquals("编号不允许重复！", OATestSupport.run(new OpiniontemplateAction(), request(self, "save", "code", "1", "content", "不同意",
				"templateType", "1")));
		assertEquals("内容不允许重复！", OATestSupport.run(new OpiniontemplateAction(), request(self, "save", "code", "2", "content", "同意。",
				"templateType", "1")));
		// a personal template is checked only among its owner's templates
		assertEquals("success", OATestSupport.run(new OpiniontemplateAction(), request(other, "save", "code", "1", "content", "同意。",
				"templateType", "1")));

		assertEquals("success", OATestSupport.run(new OpiniontemplateAction(), request(self, "del", "delIdStr",
				String.valueOf(template.getId()))));
		assertEquals(1, new DocOpinionTemplateDAO().findById(template.getId()).getUseStatus());
	}
}
