package org.britenor.common.web.struts.action;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.britenor.OATestSupport;
import org.britenor.TestSupport;
import org.britenor.cc.domain.Employee;
import org.britenor.common.components.upload.UploadFile;
import org.britenor.common.components.upload.UploadSessionManager;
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
		UploadSessionManager uploads = new UploadSessionManager();
		UploadFile file = new UploadFile();
		file.setFileId(1);
		file.setRealFileName("简报.txt");
		file.setServerFile(File.createTempFile("news", ".txt"));
		uploads.getUploadfilelist().add(file);

		MockHttpServletRequest request = TestSupport.loggedIn(self, admin);
		request.getSession().setAttribute("upload_n1", uploads);
		request.setParameter("actionmethod", "save");
		request.setParameter("uuid", "n1");
		request.setParameter("subject", "新品发布");
		request.setParameter("content", "正文");
		request.setParameter("categoryId", "1");
		request.setParameter("trackStr", "E" + reader.getId());
		request.setParameter("abstractContent", "摘要");
		request.setParameter("author", "张三");
		request.setParameter("source", "总部");
		request.setParameter("projectId", "0");
		assertEquals("success", OATestSupport.run(new NewsAction(), request));
		News news = (News) new NewsDAO().queryByHQL("from org.britenor.oa.domain.News where createEmp.id=" + self.getId()).get(0);
		assertEquals("摘要", news.getAbstractContent());
		assertEquals(2, news.getInstances().size());
		assertEquals("简报.txt", news.getAttachments().iterator().next().getAttachName());

		request = TestSupport.loggedIn(self, admin);
		request.setParameter("actionmethod", "del");
		request.setParameter("selectIdStr", String.valueOf(news.getId()));
		assertEquals("success", OATestSupport.run(new NewsAction(), request));
		assertEquals(4, new NewsDAO().findById(news.getId()).getStatus());
	}
}
