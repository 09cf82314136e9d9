/*
 * Saves a news item through NewsAction with an attachment staged in the session under uuid n1,
 * checks the stored fields, instances and attachment name, then deletes it and checks that the row
 * remains with status 4.
 */
package org.britenor.common.web.struts.action;

import static org.junit.Assert.assertEquals;

import org.britenor.TestSupport;
import org.britenor.cc.domain.Employee;
import org.britenor.oa.dao.NewsDAO;
import org.britenor.oa.dao.OARoleDAO;
import org.britenor.oa.domain.News;
import org.britenor.oa.domain.OARole;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class NewsActionTest {

	@Test
	public void newsIsSavedWithAttachmentsAndDeleted() throws Exception {
		OARole admin = new OARoleDAO().findById(1);
		Employee self = TestSupport.newEmployee("secret", 1, 0, 0);
		Employee reader = TestSupport.newEmployee("secret", 1, 0, 0);
		MockHttpServletRequest request = TestSupport.request(self, admin, "actionmethod", "save", "uuid", "n1", "subject", "新品发布",
				"content", "正文", "categoryId", "1", "trackStr", "E" + reader.getId(), "abstractContent", "摘要", "author", "张三",
				"source", "总部", "projectId", "0");
		// The file is staged under the same uuid, n1, that the save request sends. That shared
		// uuid is how save finds the attachment.
		TestSupport.upload(request.getSession(), "n1", "简报.txt", "");
		assertEquals("success", TestSupport.run(new NewsAction(), request));
		// self is a new employee, so the only news it created is the one just saved.
		News news = (News) new NewsDAO().queryByHQL("from org.britenor.oa.domain.News where createEmp.id=" + self.getId()).get(0);
		assertEquals("摘要", news.getAbstractContent());
		// Two instances are expected for a track list that names one reader.
		assertEquals(2, news.getInstances().size());
		assertEquals("简报.txt", news.getAttachments().iterator().next().getAttachName());

		request = TestSupport.request(self, admin, "actionmethod", "del", "selectIdStr", String.valueOf(news.getId()));
		assertEquals("success", TestSupport.run(new NewsAction(), request));
		// findById still returns the row after del, so deleting sets status 4 instead of removing
		// it.
		assertEquals(4, new NewsDAO().findById(news.getId()).getStatus());
	}
}
