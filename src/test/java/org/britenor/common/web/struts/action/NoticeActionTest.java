/*
 * Uploads a file through UploadAction under uuid u1, then saves a notice through NoticeAction in
 * the same session. The save is checked to take that file as its attachment, with the bytes stored
 * at attachUrl. Deleting it leaves the row with status 4.
 */
package org.britenor.common.web.struts.action;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.britenor.TestSupport;
import org.britenor.cc.domain.Employee;
import org.britenor.oa.dao.NoticeDAO;
import org.britenor.oa.dao.OARoleDAO;
import org.britenor.oa.domain.Notice;
import org.britenor.oa.domain.NoticeAttachment;
import org.britenor.oa.domain.OARole;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class NoticeActionTest {

	@Test
	public void noticeTakesTheUploadedFilesAndIsDeleted() throws Exception {
		OARole admin = new OARoleDAO().findById(1);
		Employee self = TestSupport.newEmployee("secret", 1, 0, 0);
		Employee reader = TestSupport.newEmployee("secret", 1, 0, 0);
		MockHttpServletRequest upload = TestSupport.withFile(TestSupport.request(self, admin, "actionmethod", "uploadDocAttach",
				"uuid", "u1"), "plan.txt", "放假安排".getBytes(StandardCharsets.UTF_8));
		// The upload's result is not checked. What matters is the staged file it leaves in the
		// session.
		TestSupport.run(new UploadAction(), upload);

		// Reuses the upload's session and the same uuid, u1, so the save can see the staged file.
		MockHttpServletRequest request = TestSupport.request(upload.getSession(), "actionmethod", "save", "uuid", "u1", "subject",
				"放假通知", "content", "正文", "categoryId", "1", "trackStr", "E" + reader.getId(), "projectId", "0");
		assertEquals("success", TestSupport.run(new NoticeAction(), request));
		Notice notice = (Notice) new NoticeDAO().queryByHQL("from org.britenor.oa.domain.Notice where createEmp.id=" + self.getId()).get(0);
		assertEquals(2, notice.getInstances().size());
		NoticeAttachment attach = notice.getAttachments().iterator().next();
		assertEquals("plan.txt", attach.getAttachName());
		// attachUrl is read as a file path here. The bytes written by the upload must come back
		// unchanged as UTF-8 text.
		assertEquals("放假安排", new String(Files.readAllBytes(new java.io.File(attach.getAttachUrl()).toPath()), StandardCharsets.UTF_8));

		// del needs only the notice id. A fresh request for the same user is enough.
		request = TestSupport.request(self, admin, "actionmethod", "del", "selectIdStr", String.valueOf(notice.getId()));
		assertEquals("success", TestSupport.run(new NoticeAction(), request));
		assertEquals(4, new NoticeDAO().findById(notice.getId()).getStatus());
	}
}
