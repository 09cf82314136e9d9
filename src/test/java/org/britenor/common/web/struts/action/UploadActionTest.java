/*
 * Exercises UploadAction's upload, progress, listing, download and removal calls, each with its
 * own actionmethod. State for each upload is kept in the HTTP session under keys built from the
 * uuid parameter, such as progress_d1 and upload_d1. login() therefore returns one session, and a
 * test passes it to every request so later calls see what earlier ones stored. upload() attaches a
 * file to a request built from that session and runs one upload method. The remaining tests cover
 * the size limit, the rich-text image store, the instant-message attachment list and documents
 * created from an upload.
 */
package org.britenor.common.web.struts.action;

import static org.britenor.TestSupport.request;
import static org.britenor.TestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.servlet.http.HttpSession;

import org.britenor.TestSupport;
import org.britenor.cc.domain.Employee;
import org.britenor.common.components.upload.UploadProgress;
import org.britenor.common.components.upload.UploadSessionManager;
import org.britenor.oa.dao.MyDocDAO;
import org.britenor.oa.dao.OARoleDAO;
import org.britenor.oa.dao.RTEAttachmentDAO;
import org.britenor.oa.domain.MyDoc;
import org.britenor.oa.domain.RTEAttachment;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class UploadActionTest {

	/**
	 * Creates a new employee logged in with OA role 1 and returns only the session, which all of a
	 * test's requests then share.
	 */
	private HttpSession login() {
		Employee self = TestSupport.newEmployee("secret", 1, 0, 0);
		return TestSupport.loggedIn(self, new OARoleDAO().findById(1)).getSession();
	}

	private String upload(HttpSession session, String actionmethod, String fileName, byte[] data, String... params)
			throws Exception {
		// The actionmethod is set after the extra params, so it cannot be replaced by them.
		MockHttpServletRequest request = TestSupport.withFile(request(session, params), fileName, data);
		request.setParameter("actionmethod", actionmethod);
		return run(new UploadAction(), request);
	}

	@Test
	public void docAttachIsTrackedListedDownloadedAndRemoved() throws Exception {
		HttpSession session = login();
		byte[] data = new byte[5000];
		Arrays.fill(data, (byte) 'x');
		upload(session, "uploadDocAttach", "a.txt", data, "uuid", "d1");

		// The progress poll returns JSON. Once finished, it reports finished equal to total, and
		// the read removes progress_d1 from the session, as the null check below shows.
		JSONObject progress = JSON.parseObject(run(new UploadAction(), request(session, "actionmethod", "getprogress", "uuid", "d1")));
		assertEquals(1, progress.getIntValue("isfinish"));
		assertEquals(0, progress.getIntValue("iserror"));
		assertTrue(progress.getIntValue("total") >= 4);
		assertEquals(progress.getIntValue("total"), progress.getIntValue("finished"));
		assertNull(session.getAttribute("progress_d1"));

		JSONArray files = JSON.parseArray(run(new UploadAction(), request(session, "actionmethod", "getlastuploadfile", "uuid", "d1")));
		assertEquals(1, files.size());
		assertEquals("a.txt", files.getJSONObject(0).getString("realFileName"));
		// fileType is the part of the name after the dot, "txt" for "a.txt".
		assertEquals("txt", files.getJSONObject(0).getString("fileType"));
		// The body is compared as ISO-8859-1 text, which maps each byte to one char, so the 5000
		// 'x' bytes come back as 5000 'x' chars.
		assertEquals(new String(data, StandardCharsets.ISO_8859_1),
				run(new UploadAction(), request(session, "actionmethod", "downloadfile", "uuid", "d1", "fileId", "1")));

		// fileId "1" is the uuid's first and only file. After removal the list is "[]", and
		// removeallfiles drops the upload_d1 manager from the session.
		assertEquals("success", run(new UploadAction(), request(session, "actionmethod", "removefile", "uuid", "d1", "fileId", "1")));
		assertEquals("[]", run(new UploadAction(), request(session, "actionmethod", "getlastuploadfile", "uuid", "d1")));
		assertEquals("success", run(new UploadAction(), request(session, "actionmethod", "removeallfiles", "uuid", "d1")));
		assertNull(session.getAttribute("upload_d1"));
	}

	@Test
	public void uploadsInTheSameSecondKeepTheirOwnFiles() throws Exception {
		HttpSession session = login();
		// Two uploads right after one another under different uuids. The first must still download
		// its own content, not the second's.
		upload(session, "uploadDocAttach", "a.txt", "first".getBytes(StandardCharsets.UTF_8), "uuid", "s1");
		upload(session, "uploadDocAttach", "b.txt", "second".getBytes(StandardCharsets.UTF_8), "uuid", "s2");
		assertEquals("first", run(new UploadAction(), request(session, "actionmethod", "downloadfile", "uuid", "s1", "fileId", "1")));
	}

	@Test
	public void uploadOverTheSizeLimitIsRefused() throws Exception {
		HttpSession session = login();
		// One byte over 10 * 1024 * 1024 = 10485761. The progress object stays in the session with
		// the error set, and the manager under upload_big lists no file.
		upload(session, "uploadDocAttach", "big.bin", new byte[10 * 1024 * 1024 + 1], "uuid", "big");
		UploadProgress progress = (UploadProgress) session.getAttribute("progress_big");
		assertEquals(1, progress.getIserror());
		assertEquals("上传失败，文件超过最大上传长度！", progress.getErrorstring());
		assertEquals(0, ((UploadSessionManager) session.getAttribute("upload_big")).getUploadfilelist().size());
	}

	@Test
	public void rteImageIsStoredAndShown() throws Exception {
		HttpSession session = login();
		upload(session, "uploadRTEImage", "p.jpg", "JPEGDATA".getBytes(StandardCharsets.ISO_8859_1), "uuid", "r1");
		// For a rich-text image, realFileName carries the id of the stored RTEAttachment, which is
		// parsed as a Long below.
		String attachId = JSON.parseArray(run(new UploadAction(), request(session, "actionmethod", "getlastuploadfile", "uuid", "r1")))
				.getJSONObject(0).getString("realFileName");
		RTEAttachment attach = new RTEAttachmentDAO().findById(Long.valueOf(attachId));
		assertEquals("p.jpg", attach.getAttachName());
		assertEquals("JPEGDATA", run(new UploadAction(), request(session, "actionmethod", "showRTEAttach", "id", attachId)));
	}

	@Test
	public void imAttachIsListedOnceAndDownloaded() throws Exception {
		HttpSession session = login();
		upload(session, "uploadIMAttach", "m.doc", new byte[2048], "uuid", "i1");
		// The "im" listing returns attachName, attachSize and attachId. After being read once,
		// imattach_i1 is gone from the session.
		JSONArray files = JSON.parseArray(run(new UploadAction(), request(session, "actionmethod", "getlastuploadfile", "uuid", "i1", "type", "im")));
		assertEquals("m.doc", files.getJSONObject(0).getString("attachName"));
		// 2048 bytes shown as 2048 / 1024 = 2.00 with a K suffix.
		assertEquals("2.00K", files.getJSONObject(0).getString("attachSize"));
		assertNull(session.getAttribute("imattach_i1"));
		// Only the length is checked, since the 2048 bytes are all zero.
		assertEquals(2048, run(new UploadAction(), request(session, "actionmethod", "downloadAttach", "type", "IMAttachment", "id",
				files.getJSONObject(0).getString("attachId"))).length());
	}

	@Test
	public void myDocAttachBecomesADocumentAndDownloads() throws Exception {
		HttpSession session = login();
		// The logged-in employee is kept in the session under session_employee.
		Employee self = (Employee) session.getAttribute("session_employee");
		upload(session, "uploadMyDocAttach", "r.txt", "report".getBytes(StandardCharsets.ISO_8859_1), "uuid", "m1", "categoryId", "1");
		// The first document created by this new employee is the one made from the upload.
		MyDoc doc = (MyDoc) new MyDocDAO().queryByHQL("from org.britenor.oa.domain.MyDoc where createEmp.id=" + self.getId()).get(0);
		assertEquals("r.txt", doc.getName());
		assertEquals(3, doc.getDocType());
		assertEquals(1, doc.getCategoryId());
		// relaId links the document to its stored attachment and is the id used for the
		// MyDocAttachment download.
		assertTrue(doc.getRelaId() != 0);
		assertEquals("report", run(new UploadAction(), request(session, "actionmethod", "downloadAttach", "type", "MyDocAttachment", "id",
				String.valueOf(doc.getRelaId()))));
	}
}
