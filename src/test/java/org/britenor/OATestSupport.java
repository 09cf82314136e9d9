package org.britenor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionMapping;
import org.britenor.cc.dao.DepartmentDAO;
import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.domain.Department;
import org.britenor.cc.domain.Employee;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Test data of the OA jobs: a department of its own for track strings, and multipart uploads; and
 * a run of an action whose response prints text as the servlet container does.
 */
public class OATestSupport {

	/**
	 * Runs the action as TestSupport.run does, and returns the response text. The mock's
	 * ServletOutputStream.print refuses characters beyond ISO-8859-1; the container's (Jetty's)
	 * writes them in the response's encoding, and so does this one. The content type is kept as
	 * set.
	 */
	public static String run(Action action, MockHttpServletRequest request) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse() {
			private ServletOutputStream out;
			private String contentType;

			/** Kept as given: the mock's own setter needs spring-web to parse it. */
			@Override
			public void setContentType(String contentType) {
				this.contentType = contentType;
			}

			@Override
			public String getContentType() {
				return contentType;
			}

			@Override
			public ServletOutputStream getOutputStream() {
				if (out == null) {
					final ServletOutputStream raw = super.getOutputStream();
					out = new ServletOutputStream() {
						@Override
						public void write(int b) throws IOException {
							raw.write(b);
						}

						@Override
						public void write(byte[] b, int off, int len) throws IOException {
							raw.write(b, off, len);
						}

						@Override
						public void print(String s) throws IOException {
							raw.write(String.valueOf(s).getBytes(getCharacterEncoding()));
						}
					};
				}
				return out;
			}
		};
		try {
			action.execute(new ActionMapping(), null, request, response);
			return response.getContentAsString();
		} finally {
			HibernateSessionFactory.closeSession();
		}
	}

	/** A new department under the seeded one, holding just these employees; returns its id. */
	public static int newDepartmentOf(Employee... emps) {
		Department dept = new Department();
		dept.setCode("T" + UUID.randomUUID().toString().substring(0, 8));
		dept.setName("测试部门");
		dept.setParentId(1);
		dept.setUseStatus((short) 0);
		new DepartmentDAO().save(dept);
		EmployeeDAO dao = new EmployeeDAO();
		for (Employee emp : emps) {
			Employee e = dao.findById(emp.getId());
			e.setDepartment(dept);
			dao.save(e);
		}
		HibernateSessionFactory.closeSession();
		return dept.getId();
	}

	/**
	 * A multipart POST in the given session, carrying one file field. (Its content type is
	 * answered, not set: the mock's setter needs spring-web.)
	 */
	public static MockHttpServletRequest multipart(HttpSession session, String fileName, byte[] data) throws IOException {
		final String boundary = "----oatestboundary";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(data);
		out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/upload.do") {
			@Override
			public String getContentType() {
				return "multipart/form-data; boundary=" + boundary;
			}
		};
		request.setSession(session);
		request.setCharacterEncoding("UTF-8");
		request.setContent(out.toByteArray());
		return request;
	}
}
