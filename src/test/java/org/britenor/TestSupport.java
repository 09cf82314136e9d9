package org.britenor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.UUID;

import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.britenor.cc.dao.DepartmentDAO;
import org.britenor.cc.dao.DutyDAO;
import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.dao.TitleDAO;
import org.britenor.cc.domain.Duty;
import org.britenor.cc.domain.Employee;
import org.britenor.common.components.upload.UploadFile;
import org.britenor.common.components.upload.UploadSessionManager;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.britenor.common.utils.MD5;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * Test employees, their requests and uploads, and calls of actions as Struts makes them, with the
 * session closed after each request as the web filter does.
 */
public class TestSupport {

	/** A new employee of the seeded department and title, with a duty holding these role ids. */
	public static Employee newEmployee(String password, int oaRoleId, int crmRoleId, int pbRoleId) {
		Duty duty = new Duty();
		// A random suffix gives each call its own duty code, so repeated calls and runs do not
		// reuse one.
		duty.setCode("T" + UUID.randomUUID().toString().substring(0, 8));
		duty.setDutyName("测试职务");
		duty.setParentId(0);
		// Department and title id 1 must exist in the seeded data; the employee below takes both
		// from this duty.
		duty.setDepartment(new DepartmentDAO().findById(1));
		duty.setTitle(new TitleDAO().findById(1));
		duty.setOaRoleId(oaRoleId);
		duty.setCrmRoleId(crmRoleId);
		duty.setPbRoleId(pbRoleId);
		duty.setOaWorkNotesDataAuthType((short) 0);
		new DutyDAO().save(duty);
		Employee emp = new Employee();
		// The suffix is 12 characters of a random UUID, and code, name and login id all share this
		// one value.
		String loginId = "u" + UUID.randomUUID().toString().substring(0, 12);
		emp.setCode(loginId);
		emp.setName(loginId);
		emp.setLoginId(loginId);
		// The stored password is "MD5" followed by the digest of the plain text, and tests log in
		// with the plain text.
		emp.setPassword("MD5" + new MD5().getMD5ofStr(password));
		emp.setUseStatus((short) 0);
		emp.setEmpStatus((short) 0);
		emp.setUserType((short) 0);
		emp.setDepartment(duty.getDepartment());
		emp.setTitle(duty.getTitle());
		emp.setDuty(duty);
		new EmployeeDAO().save(emp);
		// Closes the Hibernate session so the caller, like a new request, starts from a fresh one
		// and not this one's cache.
		HibernateSessionFactory.closeSession();
		return emp;
	}

	/** A request whose session holds what login puts there. */
	public static MockHttpServletRequest loggedIn(Employee emp, Object role) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		MockHttpSession session = new MockHttpSession();
		session.setAttribute("session_employee", emp);
		session.setAttribute("session_role", role);
		// "( 1 = 1)" holds for every row, so this authorization condition narrows no query.
		session.setAttribute("session_authorizehql", "( 1 = 1)");
		session.setAttribute("bundle", ResourceBundle.getBundle("conf/i18n", Locale.CHINA));
		request.setSession(session);
		return request;
	}

	/** A request of the logged-in employee with these parameters (name, value, name, value...). */
	public static MockHttpServletRequest request(Employee emp, Object role, String... params) {
		return request(loggedIn(emp, role).getSession(), params);
	}

	/** A further request in the same session, with these parameters (name, value, name, value...). */
	public static MockHttpServletRequest request(HttpSession session, String... params) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setSession(session);
		// Parameters come in name and value pairs. An odd count throws on the last name, and a
		// repeated name keeps only its last value.
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		return request;
	}

	/** Makes the request a multipart POST carrying one file, as a browser sends it. */
	public static MockHttpServletRequest withFile(MockHttpServletRequest request, String fileName, byte[] data)
			throws IOException {
		// A random boundary makes it unlikely to turn up inside the file data.
		String boundary = "----test" + UUID.randomUUID();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Header lines end in CRLF, and the empty line after Content-Type ends the part's headers.
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(data);
		// The closing delimiter is the boundary followed by "--".
		out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		request.setMethod("POST");
		request.setCharacterEncoding("UTF-8");
		request.setContentType("multipart/form-data; boundary=" + boundary);
		request.setContent(out.toByteArray());
		return request;
	}

	/** Puts a file of this name and text into the session under upload_ + uuid, as the upload job does. */
	public static void upload(HttpSession session, String uuid, String name, String text) throws IOException {
		File file = File.createTempFile("upload", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		UploadFile uploadFile = new UploadFile();
		// Each manager here holds one file, always with id 1.
		uploadFile.setFileId(1);
		uploadFile.setRealFileName(name);
		uploadFile.setServerFile(file);
		UploadSessionManager manager = new UploadSessionManager();
		manager.getUploadfilelist().add(uploadFile);
		session.setAttribute("upload_" + uuid, manager);
	}

	/** Runs the action on the request; returns the forward's name, or the response text if none. */
	public static String run(Action action, MockHttpServletRequest request) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		ActionForward forward = execute(action, request, response);
		// A null forward means the action wrote its answer into the response itself.
		return forward != null ? forward.getName() : response.getContentAsString();
	}

	/** Runs the action on the request and returns the response (for downloads: its bytes and headers). */
	public static MockHttpServletResponse execute(Action action, MockHttpServletRequest request) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		execute(action, request, response);
		return response;
	}

	private static ActionForward execute(Action action, MockHttpServletRequest request, MockHttpServletResponse response)
			throws Exception {
		ActionMapping mapping = new ActionMapping();
		// Only these four forward names resolve. An action that asks for any other name gets no
		// forward.
		for (String name : new String[] { "login", "oa", "crm", "pb" }) {
			mapping.addForwardConfig(new ActionForward(name, "/" + name + ".jsp", false));
		}
		try {
			// The form is null, so only actions that need no ActionForm can run here.
			return action.execute(mapping, null, request, response);
		} finally {
			// Closed in finally, so the session is released even when the action throws, as the
			// filter does.
			HibernateSessionFactory.closeSession();
		}
	}
}
