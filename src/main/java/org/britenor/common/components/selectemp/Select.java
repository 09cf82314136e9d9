/*
 * Collects employees, departments, job titles and vice-duty records and renders them as one string
 * of JavaScript statements for a client-side picker. Callers fill the lists through the adders or
 * the getters, then call toString. The getters return the live lists, so adding to them changes
 * this object. The output declares comName and thisDepId first, then emits one insertObject call
 * per record, grouped as departments, employees, vice duties and titles, each in list order. Every
 * value placed inside a quoted literal goes through jsString.
 */
package org.britenor.common.components.selectemp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.britenor.cc.domain.Department;
import org.britenor.cc.domain.Employee;
import org.britenor.cc.domain.Title;
import org.britenor.common.utils.FormatUtil;

public class Select {
	private String comName;
	
	private String thisDeptId;

	// 苦力数据列表{员工,部门,职务}
	private List<Employee> employees;
	private List<Department> departments;
	private List<Title> titles;
	private List <EmployeeViceDuty> vicedutys;

	public String getComName() {
		return comName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}

	/**
	 * All four lists start empty, so a group that is never filled renders as nothing instead of
	 * failing.
	 */
	public Select() {
		// 初始化
		this.employees = new ArrayList<Employee>();
		this.departments = new ArrayList<Department>();
		this.titles = new ArrayList<Title>();
		this.vicedutys = new ArrayList<EmployeeViceDuty>();
	}

	public List<Department> getDepartments() {
		return departments;
	}

	public void setDepartments(List<Department> departments) {
		this.departments = departments;
	}

	public void addDepartment(Department e) {
		this.departments.add(e);
	}

	public List<Employee> getEmployees() {
		return employees;
	}

	public void setEmployees(List<Employee> employees) {
		this.employees = employees;
	}

	public void addEmployee(Employee e) {
		this.employees.add(e);
	}

	public String getThisDeptId() {
		return thisDeptId;
	}

	public void setThisDeptId(String thisDeptId) {
		this.thisDeptId = thisDeptId;
	}

	/**
	 * Joins one insertObject statement per employee, in list order and with no separator; an empty
	 * list gives "".
	 */
	public String employeesToString() {
		StringBuffer strbuffer = new StringBuffer();
		for (Iterator iter = this.employees.iterator(); iter.hasNext();) {
			Employee element = (Employee) iter.next();
			strbuffer.append(employeeToString(element));
		}
		return strbuffer.toString();
	}

	public String departmentsToString() {
		StringBuffer strbuffer = new StringBuffer();
		for (Iterator iter = this.departments.iterator(); iter.hasNext();) {
			Department element = (Department) iter.next();
			strbuffer.append(departmentToString(element));
		}
		return strbuffer.toString();
	}
	
	public String titlesToString() {
		StringBuffer strbuffer = new StringBuffer();
		for (Iterator iter = this.titles.iterator(); iter.hasNext();) {
			Title element = (Title) iter.next();
			strbuffer.append(titleToString(element));
		}
		return strbuffer.toString();
	}
	private String employeeViceDutysToString(){
		StringBuffer strbuffer = new StringBuffer();
		for (EmployeeViceDuty viceduty: this.vicedutys) {
			strbuffer.append(employeeViceDutyToString(viceduty));
		}
		return strbuffer.toString();
	}

	/**
	 * Each call relies on emp having a non-null title and department.
	 */
	public String employeeToString(Employee emp) {
		// The name is shortened by FormatUtil.limitLength with a ".." marker before the padding is
		// measured.
		String empname = FormatUtil.limitLength(emp.getName(),8,"..");	
		// The gap is 18 minus the name's byte length in the platform default charset. A negative
		// gap makes both loops below add nothing.
		int blanklength = 18-empname.getBytes().length;
		StringBuffer blankstr = new StringBuffer();
		// Example: a 7-byte name gives a gap of 11, so this loop adds 5 full-width spaces and the
		// next loop adds one half-width space.
		int zhblanklength = blanklength/2;//中文空格个数
		for (int i=0;i<zhblanklength;i++){
			blankstr.append('　');//中文空格
			
		}
		for (int i=0;i<blanklength%2;i++){
			blankstr.append(' ');//半角空格
			
		}
		// The second argument joins the shortened name, the padding and the title name into one
		// quoted string. The other arguments are employee id, department id and title id.
		String empstr = "new Employee('" + jsString(emp.getId()) + "','"
				+ jsString(empname) + blankstr
				+ jsString(emp.getTitle().getTitleName()) + "','"
				+ jsString(emp.getDepartment().getDeptId()) + "','"
				+ jsString(emp.getTitle().getTitleId()) + "')";
		empstr = "insertObject(myEmployee," + empstr + ");";
		return empstr;
	}

	public String departmentToString(Department dept) {
		String deptStr = "new Department('" + jsString(dept.getDeptId()) + "','"
				+ jsString(dept.getName()) + "','" + jsString(dept.getParentId()) + "')";
		
		deptStr = "insertObject(myDepartment," + deptStr + ");";
		return deptStr;
	}
	public String titleToString(Title title) {
		String titleStr = "new Title('" + jsString(title.getTitleId()) + "','"
				+ jsString(title.getTitleName())  + "')";
		
		titleStr = "insertObject(myTitle," + titleStr + ");";
		return titleStr;
	}
	
	
	
	public String employeeViceDutyToString(EmployeeViceDuty viceduty) {
		String str = "new EmployeeViceDuty('" + jsString(viceduty.getEmpId()) + "','"
				+ jsString(viceduty.getDeptId())  + "','"
				+ jsString(viceduty.getTitleId())  + "','"
				+ jsString(viceduty.getEmpName()) + "')";
		
		str = "insertObject(myEmployeeViceDuty," + str + ");";
		return str;
	}

	/**
	 * The two var declarations come first, followed by departments, employees, vice duties and
	 * titles, all joined without newlines.
	 */
	@Override
	public String toString() {
		StringBuffer strbuffer = new StringBuffer();
		strbuffer.append("var comName = '" + jsString(this.comName) + "';");
		strbuffer.append("var thisDepId = '" + jsString(this.thisDeptId) + "';");
		strbuffer.append(departmentsToString());
		strbuffer.append(employeesToString());
		strbuffer.append(employeeViceDutysToString());
		strbuffer.append(titlesToString());
		return strbuffer.toString();
	}
	public List<Title> getTitles() {
		return titles;
	}

	public void setTitles(List<Title> titles) {
		this.titles = titles;
	}

	private static String jsString(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<'
					|| c == '>' || c == '&' || c == '/' || c == '\u2028'
					|| c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
