package org.britenor.common.components.selectemp;

/**
 * 员工兼职: an employee's second post (department and title) as the employee picker lists it.
 */
public class EmployeeViceDuty {

	/**
	 * There are no setters or constructor here, so the values come from outside this class.
	 */
	private Integer empId;

	private Integer deptId;

	private Integer titleId;

	private String empName;

	public Integer getEmpId() {
		return empId;
	}

	public Integer getDeptId() {
		return deptId;
	}

	public Integer getTitleId() {
		return titleId;
	}

	public String getEmpName() {
		return empName;
	}
}
