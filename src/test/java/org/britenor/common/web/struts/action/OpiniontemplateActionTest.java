/*
 * Drives OpiniontemplateAction through TestSupport.run to check personal opinion templates. Saving
 * one is refused when its code or its content repeats one of the same owner's templates, while
 * another employee may reuse both. Deleting keeps the row but changes its use status.
 */
package org.britenor.common.web.struts.action;

import static org.britenor.OATestSupport.request;
import static org.junit.Assert.assertEquals;

import org.britenor.TestSupport;
import org.britenor.cc.domain.Employee;
import org.britenor.oa.dao.DocOpinionTemplateDAO;
import org.britenor.oa.domain.DocOpinionTemplate;
import org.junit.Test;

public class OpiniontemplateActionTest {

	@Test
	public void personalTemplateIsSavedCheckedForRepeatsAndDeleted() throws Exception {
		Employee self = TestSupport.newEmployee("secret", 1, 0, 0);
		Employee other = TestSupport.newEmployee("secret", 1, 0, 0);
		assertEquals("success", TestSupport.run(new OpiniontemplateAction(), request(self, "save", "code", "1", "content", "同意。",
				"templateType", "1")));
		DocOpinionTemplate template = (DocOpinionTemplate) new DocOpinionTemplateDAO().queryByHQL(
				"from org.britenor.oa.domain.DocOpinionTemplate where createEmpId=" + self.getId()).get(0);
		assertEquals("同意。", template.getContent());
		// A freshly saved template starts with use status 0.
		assertEquals(0, template.getUseStatus());
		// The same owner and code "1" with new content trips the code check; the next call changes
		// the code but reuses the content, which trips the content check instead.
		assertEquals("编号不允许重复！", TestSupport.run(new OpiniontemplateAction(), request(self, "save", "code", "1", "content", "不同意",
				"templateType", "1")));
		assertEquals("内容不允许重复！", TestSupport.run(new OpiniontemplateAction(), request(self, "save", "code", "2", "content", "同意。",
				"templateType", "1")));
		// a personal template is checked only among its owner's templates
		assertEquals("success", TestSupport.run(new OpiniontemplateAction(), request(other, "save", "code", "1", "content", "同意。",
				"templateType", "1")));

		assertEquals("success", TestSupport.run(new OpiniontemplateAction(), request(self, "del", "delIdStr",
				String.valueOf(template.getId()))));
		// findById still returns the row after delete, so delete only moves use status from 0 to
		// 1.
		assertEquals(1, new DocOpinionTemplateDAO().findById(template.getId()).getUseStatus());
		// a new template's form sends an empty id
		assertEquals("success", TestSupport.run(new OpiniontemplateAction(), request(self, "save", "id", "", "code", "3", "content", "已阅",
				"templateType", "1")));
	}
}
