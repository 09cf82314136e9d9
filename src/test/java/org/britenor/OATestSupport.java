package org.britenor;

import java.util.UUID;

import org.britenor.cc.dao.DepartmentDAO;
import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.domain.Department;
import org.britenor.cc.domain.Employee;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.britenor.oa.dao.OARoleDAO;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Test data of the OA jobs: a department of its own for track strings, and requests of an
 * employee logged in to OA.
 */
public class OATestSupport {

	/** A request of this employee logged in to OA (role 1), with these parameters (name, value...). */
	public static MockHttpServletRequest request(Employee emp, String actionmethod, String... params) {
		// Role 1 must exist in the test database, or the request carries no role.
		MockHttpServletRequest request = TestSupport.request(emp, new OARoleDAO().findById(1), params);
		request.setParameter("actionmethod", actionmethod);
		return request;
	}

	/** A new department under the seeded one, holding just these employees; returns its id. */
	public static int newDepartmentOf(Employee... emps) {
		Department dept = new Department();
		// Random code, "T" plus 8 hex digits, so repeated runs never reuse a department code.
		dept.setCode("T" + UUID.randomUUID().toString().substring(0, 8));
		dept.setName("测试部门");
		dept.setParentId(1);
		dept.setUseStatus((short) 0);
		new DepartmentDAO().save(dept);
		EmployeeDAO dao = new EmployeeDAO();
		for (Employee emp : emps) {
			// Each employee is reloaded in this session before the move, so callers may pass
			// detached copies.
			Employee e = dao.findById(emp.getId());
			e.setDepartment(dept);
			dao.save(e);
		}
		// Later reads start a fresh session rather than one holding these employees.
		HibernateSessionFactory.closeSession();
		return dept.getId();
	}
}
