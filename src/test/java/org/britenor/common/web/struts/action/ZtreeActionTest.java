/*
 * Tests ZtreeAction's JSON lookups: department children, the employee picker's department list,
 * child duties, and employee lists by department, name, sub-department query and duty. Every row
 * is built fresh with unique codes and names, so the results contain only the rows a test made.
 * Each request comes from a new CRM employee and carries no role. names() joins the "name" field
 * of each returned node with a trailing ';', so the asserts check both which rows come back and in
 * what order.
 */
package org.britenor.common.web.struts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.britenor.TestSupport;
import org.britenor.cc.dao.DepartmentDAO;
import org.britenor.cc.dao.DutyDAO;
import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.domain.Department;
import org.britenor.cc.domain.Duty;
import org.britenor.cc.domain.Employee;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class ZtreeActionTest {

	/**
	 * Eight characters of a random UUID, used to make names unique.
	 */
	private static String uid() {
		return UUID.randomUUID().toString().substring(0, 8);
	}

	/**
	 * Saves a department under parentId (0 is used for a top-level one) and closes the session so
	 * the action reads the saved row.
	 */
	private static Department dept(int parentId) {
		Department dept = new Department();
		dept.setCode("T" + System.nanoTime());
		dept.setName("部门" + uid());
		dept.setParentId(parentId);
		dept.setUseStatus((short) 0);
		new DepartmentDAO().save(dept);
		HibernateSessionFactory.closeSession();
		return dept;
	}

	/** A new CRM user (CRM role 1) of dept, with codes following creation order. */
	private static Employee empIn(Department dept) {
		Employee emp = TestSupport.newEmployee("secret", 1, 1, 1);
		// The code is replaced with a nanoTime-based value before the employee is saved again in
		// the new department.
		emp.setCode("z" + System.nanoTime());
		emp.setDepartment(dept);
		new EmployeeDAO().save(emp);
		HibernateSessionFactory.closeSession();
		return emp;
	}

	private static MockHttpServletRequest request(String actionmethod) {
		// Made by a brand new employee with a null role, so no earlier test's data is tied to the
		// caller.
		return TestSupport.request(TestSupport.newEmployee("secret", 1, 1, 1), null, "actionmethod", actionmethod);
	}

	private static String names(String json) {
		// For [{"name":"a"},{"name":"b"}] this returns "a;b;".
		StringBuilder sb = new StringBuilder();
		for (Object o : JSON.parseArray(json)) {
			sb.append(((JSONObject) o).getString("name")).append(";");
		}
		return sb.toString();
	}

	private static String run(MockHttpServletRequest request) throws Exception {
		return TestSupport.run(new ZtreeAction(), request);
	}

	@Test
	public void departmentTreeListsChildrenAndThePickerHidesEmptyOnes() throws Exception {
		Department parent = dept(0);
		Department full = dept(parent.getDeptId());
		Department empty = dept(parent.getDeptId());
		// Only full gets a sub-department with an employee in it; empty gets nothing below it.
		empIn(dept(full.getDeptId()));

		MockHttpServletRequest request = request("department");
		request.setParameter("id", String.valueOf(parent.getDeptId()));
		JSONArray nodes = JSON.parseArray(run(request));
		// Both children come back in creation order. Only full, which has a child department, is
		// marked isParent.
		assertEquals(full.getName() + ";" + empty.getName() + ";", names(nodes.toJSONString()));
		assertTrue(nodes.getJSONObject(0).getBoolean("isParent"));
		assertFalse(nodes.getJSONObject(1).getBoolean("isParent"));

		// The picker page drops the child with no employees beneath it.
		request.setParameter("page", "selectemp");
		assertEquals(full.getName() + ";", names(run(request)));
	}

	@Test
	public void dutyTreeListsChildDutiesByCode() throws Exception {
		Duty parent = new Duty();
		parent.setDutyCode("T" + uid());
		parent.setDutyName("职务" + uid());
		parent.setParentId(0);
		new DutyDAO().save(parent);
		Duty second = new Duty();
		second.setDutyCode("B");
		second.setDutyName("职务" + uid());
		second.setParentId(parent.getDutyId());
		// The child with code "B" is saved before the one with code "A".
		new DutyDAO().save(second);
		Duty first = new Duty();
		first.setDutyCode("A");
		first.setDutyName("职务" + uid());
		first.setParentId(parent.getDutyId());
		new DutyDAO().save(first);
		HibernateSessionFactory.closeSession();

		MockHttpServletRequest request = request("duty");
		request.setParameter("id", String.valueOf(parent.getDutyId()));
		JSONArray nodes = JSON.parseArray(run(request));
		// "A" comes back first, so children are ordered by code, not by save order. Each node also
		// carries its parent's id in paramMap.
		assertEquals(first.getDutyName() + ";" + second.getDutyName() + ";", names(nodes.toJSONString()));
		assertEquals("A", nodes.getJSONObject(0).getString("code"));
		assertEquals(String.valueOf(parent.getDutyId()), nodes.getJSONObject(0).getJSONObject("paramMap").getString("parentId"));
	}

	@Test
	public void findEmpListByDepartmentNameQueryAndDuty() throws Exception {
		Department parent = dept(0);
		Department child = dept(parent.getDeptId());
		Employee boss = empIn(parent);
		Employee clerk = empIn(child);

		MockHttpServletRequest request = request("findEmpList");
		request.setParameter("findBy", "Dept");
		request.setParameter("deptId", String.valueOf(parent.getDeptId()));
		JSONArray list = JSON.parseArray(run(request));
		// Dept lists only direct members. The clerk of the child department is absent, and each
		// row carries the department name and a title.
		assertEquals(boss.getName() + ";", names(list.toJSONString()));
		assertEquals(parent.getName(), list.getJSONObject(0).getString("department"));
		assertEquals("总经理", list.getJSONObject(0).getString("title"));

		// with sub-departments, and by name
		request.setParameter("findBy", "DeptEmp");
		request.setParameter("empName", "");
		assertEquals(boss.getName() + ";" + clerk.getName() + ";", names(run(request)));
		// With a name filter, only the matching employee of the department and its sub-departments
		// is returned.
		request.setParameter("empName", clerk.getName());
		assertEquals(clerk.getName() + ";", names(run(request)));

		request.setParameter("findBy", "Query");
		// The request is reused, so empName still holds the clerk's name. The Query lookup lists
		// the boss too, so it is not narrowed by that name.
		request.setParameter("containsSub", "true");
		assertEquals(boss.getName() + ";" + clerk.getName() + ";", names(run(request)));
		request.setParameter("containsSub", "false");
		assertEquals(boss.getName() + ";", names(run(request)));

		request.setParameter("findBy", "Duty");
		request.setParameter("dutyId", String.valueOf(clerk.getDuty().getDutyId()));
		// The clerk's duty matches only the clerk among the employees made here.
		assertEquals(clerk.getName() + ";", names(run(request)));
	}
}
