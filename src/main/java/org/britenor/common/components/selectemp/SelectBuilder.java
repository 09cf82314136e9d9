/*
 * Builds the picker script. It loads every CRM user through EmployeeDAO and adds each one to a
 * Select, together with its title and department, skipping any already present by List.contains.
 * For each department it adds, it also adds the ancestor departments. It then sorts employees,
 * departments and titles by their codes and returns Select.toString.
 */
package org.britenor.common.components.selectemp;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.britenor.cc.dao.DepartmentDAO;
import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.domain.Department;
import org.britenor.cc.domain.Employee;
import org.britenor.cc.domain.Title;

public class SelectBuilder {

	public String buildSelect(Integer empid, Integer thisDeptId,
			String comName) {
		EmployeeDAO empdao = new EmployeeDAO();
		Select select = new Select();
		//得出所有员工
		List<Employee> employees = empdao.getAllCRMUser();
		
		for (Employee employee : employees) {
			// 加入员工
			select.getEmployees().add(employee);

			// 加入职位
			if (!select.getTitles().contains(employee.getTitle())) {
				select.getTitles().add(employee.getTitle());
			}

			// 加入部门
			if (!select.getDepartments()
					.contains(employee.getDepartment())) {
				select.addDepartment(employee.getDepartment());
				// This runs only for a newly added department, so a shared ancestor chain is
				// walked only as far as the first department already present.
				getParentDepts(select, employee.getDepartment()
						.getParentId());
			}
		}

		select.setComName(comName);
		// thisDeptId must not be null, since calling toString on it would throw
		// NullPointerException.
		select.setThisDeptId(thisDeptId.toString());
		// Sorting after collection makes the output ordered by code, not by load order.
		Collections.sort(select.getEmployees(), new Comparator()// 排序
						{
					public int compare(Object element1, Object element2) {
						Employee emp1 = (Employee) element1;
						Employee emp2 = (Employee) element2;
						return emp1.getCode().compareTo(emp2.getCode());
					}
				});
		Collections.sort(select.getDepartments(), new Comparator()// 排序
				{
			public int compare(Object element1, Object element2) {
				Department dept1 = (Department) element1;
				Department dept2 = (Department) element2;
				return dept1.getCode().compareTo(dept2.getCode());
			}
		});
		Collections.sort(select.getTitles(), new Comparator()// 排序
				{
			public int compare(Object element1, Object element2) {
				Title title1 = (Title) element1;
				Title title2 = (Title) element2;
				return title1.getTitleCode().compareTo(title2.getTitleCode());
			}
		});

		return select.toString();
	}

	/**
	 * Recursively adds the department with deptId and then its parents, one findById each,
	 * stopping at id 0 or at a department already in the list. Example: the chain 9 → 4 → 0 adds 9
	 * and 4. A null deptId throws when it is unboxed for the comparison.
	 */
	public void getParentDepts(Select select, Integer deptId) {
		if (deptId!=0) {
			DepartmentDAO deptdao = new DepartmentDAO();
			Department dept = deptdao.findById(deptId);
			if (!select.getDepartments().contains(dept)) {
				select.addDepartment(dept);
				getParentDepts(select, dept.getParentId());
			}
		}
	}
}
