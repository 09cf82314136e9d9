/*
 * Serves the AJAX requests of a tree picker for departments, duties and employees, and writes
 * every answer as JSON through renderText. department() and duty() return only the direct children
 * of the node named by the "id" parameter, using "0" for the root. Each child is flagged as a
 * parent when it has children of its own, so the tree can load one level per expand. findEmpList()
 * picks a filter from the "findBy" parameter and returns one row per employee with a padded
 * display text. Numeric request ids go through toIdLiteral, which throws NumberFormatException on
 * non-numeric input.
 */
package org.britenor.common.business;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.cc.dao.DepartmentDAO;
import org.britenor.cc.dao.DutyDAO;
import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.domain.Department;
import org.britenor.cc.domain.Duty;
import org.britenor.cc.domain.Employee;
import org.britenor.common.components.ztree.model.TreeNode;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.JDBCUtil;
import org.britenor.common.utils.ValidateUtil;

/**
 * @useage ZTree ajax请求的处理类，主要是处理部门以及人员的选择
 * 
 */
public class ZTreeBusiness extends AbstractBusiness {

	public ZTreeBusiness(HttpServletRequest request,
			HttpServletResponse response) {
		super(request, response);
	}

	public void department() {
		DepartmentDAO deptDAO = new DepartmentDAO();
		// The "id" parameter is the node being expanded; null or empty means the root level, whose
		// departments have parentId 0.
		String parentId = request.getParameter("id");
		String page = request.getParameter("page");
		if (ValidateUtil.isNull(parentId)) {
			parentId = "0";
		}
		// The query ends on the open "parentId=" comparison so that both the listing here and the
		// per-child count below can append an id.
		String hql = "from org.britenor.cc.domain.Department as dept where dept.useStatus=0 and dept.parentId=";
		String orderby = " order by dept.code";
		List<Department> querylist = deptDAO.queryByHQL(hql
				+ toIdLiteral(parentId) + orderby);
		List<TreeNode> subNodeList = new ArrayList<TreeNode>();
		int num = 0;
		for (Department dept : querylist) {
			num++;
			// In "selectemp" mode a department is dropped when the count of matching active
			// employees is zero. That count covers the department itself plus whatever fragment
			// JDBCUtil.parseSubDeptWhere puts inside the same parentheses.
			if (page != null && "selectemp".equals(page)) {
				String deptWhere = " and (emp.department.deptId="
						+ dept.getDeptId()
						+ JDBCUtil.parseSubDeptWhere(dept.getDeptId(),
								"emp.department.deptId", deptDAO) + ")";
				String empHQL = "select count(emp) from org.britenor.cc.domain.Employee as emp ,org.britenor.crm.domain.CRMRole as role where emp.duty.crmRoleId=role.roleId and emp.empStatus=0 and emp.useStatus=0 and emp.loginId!=''";
				empHQL = empHQL + deptWhere;
				int empCount = deptDAO.queryCountByHQL(empHQL);
				if (empCount == 0) {
					continue;
				}
			}
			TreeNode node = new TreeNode();
			node.setId(dept.getDeptId() + "");
			node.setCode(dept.getCode());
			node.setName(dept.getName());
			node.getParamMap().put("parentId", dept.getParentId() + "");

			// Reuses the same filter with the child's own id, so department 5 with two active
			// children gives "select count(*) from ... parentId=5", returns 2, and sets isParent
			// to true.
			String counthql = "select count(*) " + hql + dept.getDeptId();
			int subsize = deptDAO.queryCountByHQL(counthql);
			node.setIsParent(subsize > 0);
			subNodeList.add(node);
		}
		renderText(JSON.toJSONString(subNodeList));
	}

	public void duty() {
		DutyDAO dutyDAO = new DutyDAO();
		String parentId = request.getParameter("id");
		if (ValidateUtil.isNull(parentId)) {
			parentId = "0";
		}
		// Unlike departments, duties are not filtered by any status field.
		String hql = "from org.britenor.cc.domain.Duty as duty where duty.parentId=";
		String orderby = " order by duty.dutyCode";
		List<Duty> querylist = dutyDAO.queryByHQL(hql + toIdLiteral(parentId)
				+ orderby);
		// The JSON array is built by hand: a comma follows an element only while num is below the
		// list size, so three duties give "[a,b,c]" and none gives "[]".
		StringBuffer jsonString = new StringBuffer("[");
		int num = 0;
		for (Duty duty : querylist) {
			num++;
			TreeNode node = new TreeNode();
			node.setId(duty.getDutyId() + "");
			node.setCode(duty.getDutyCode());
			node.setName(duty.getDutyName());
			node.getParamMap().put("parentId", duty.getParentId() + "");
			String counthql = "select count(*) " + hql + duty.getDutyId();
			int subsize = dutyDAO.queryCountByHQL(counthql);
			node.setIsParent(subsize > 0);
			jsonString.append(JSON.toJSON(node));
			if (num < querylist.size()) {
				jsonString.append(",");
			}
		}
		jsonString.append("]");
		renderText(jsonString.toString());
	}

	/**
	 * 根据部门ID列出人员列表，也包含职位ID列出人员列表
	 */
	public void findEmpList() {
		// The value of findBy chooses which filter is appended; a missing or unknown value appends
		// nothing and lists every employee that passes the base conditions.
		String findBy = request.getParameter("findBy");
		// The join to CRMRole through the duty's crmRoleId keeps only employees whose duty maps to
		// an existing role, besides requiring status 0 and a non-empty loginId.
		String hql = "select emp from org.britenor.cc.domain.Employee as emp ,org.britenor.crm.domain.CRMRole as role where emp.duty.crmRoleId=role.roleId and emp.empStatus=0 and emp.useStatus=0 and emp.loginId!=''";
		if ("Dept".equals(findBy)) {
			String deptId = request.getParameter("deptId");
			hql += " and emp.department.deptId=" + toIdLiteral(deptId);
		} else if ("Title".equals(findBy)) {
			String titleId = request.getParameter("titleId");
			hql += " and emp.title.titleId=" + toIdLiteral(titleId);
		} else if ("DeptEmp".equals(findBy)) {
			String empName = request.getParameter("empName");
			// 转义单引号，避免拼接到查询语句中被注入
			if (empName != null) {
				empName = empName.replace("'", "''");
			}
			hql += " and emp.name like '%" + empName + "%'";
			String deptId = request.getParameter("deptId");
			// A deptId of "0" means every department; any other value matches that department
			// together with the clause from parseSubDeptWhere.
			if (!"0".equals(deptId)) {
				DepartmentDAO deptdao = new DepartmentDAO();
				String deptWhere = " and (emp.department.deptId=" + toIdLiteral(deptId)
						+ JDBCUtil.parseSubDeptWhere(Integer.valueOf(deptId),
								"emp.department.deptId", deptdao) + ")";
				hql = hql + deptWhere;
			}
		} else if ("TitleEmp".equals(findBy)) {
			String titleId = request.getParameter("titleId");
			String empName = request.getParameter("empName");
			// 转义单引号，避免拼接到查询语句中被注入
			if (empName != null) {
				empName = empName.replace("'", "''");
			}
			hql += " and emp.name like '%" + empName + "%'";
			hql += " and emp.title.titleId=" + toIdLiteral(titleId);
		} else if ("Query".equals(findBy)) {
			String deptId = request.getParameter("deptId");
			// Both filters are optional here: an empty value or "0" skips a filter, and
			// containsSub must be exactly "true" to widen the department match.
			if (!ValidateUtil.isNull(deptId) && !"0".equals(deptId)) {
				String containsSub = request.getParameter("containsSub");
				if ("true".equals(containsSub)) {
					DepartmentDAO deptdao = new DepartmentDAO();
					String deptWhere = " and (emp.department.deptId=" + toIdLiteral(deptId)
							+ JDBCUtil.parseSubDeptWhere(
									Integer.valueOf(deptId),
									"emp.department.deptId", deptdao) + ")";
					hql += deptWhere;
				} else {
					hql += " and emp.department.deptId=" + toIdLiteral(deptId);
				}

			}
			String titleId = request.getParameter("titleId");
			if (!ValidateUtil.isNull(titleId) && !"0".equals(titleId)) {
				hql += " and emp.title.titleId=" + toIdLiteral(titleId);
			}
		} else if ("ContractAdmin".equals(findBy)) {
			hql += " and role.isContractAdmin=true";
		} else if ("Duty".equals(findBy)) {
			String dutyId = request.getParameter("dutyId");
			hql += " and emp.duty.dutyId=" + toIdLiteral(dutyId);
		}
		String orderBy = " order by emp.code";
		EmployeeDAO empdao = new EmployeeDAO();
		List<Employee> empList = empdao.queryByHQL(hql + orderBy);
		List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
		int lineNum = 0;
		for (Employee employee : empList) {
			lineNum++;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("code", employee.getCode());
			// lineNum is the 1-based position of the row in the code-ordered result.
			map.put("lineNum", lineNum);
			map.put("id", employee.getId());
			map.put("name", employee.getName());
			map.put("department", employee.getDepartment().getName());
			map.put("title", employee.getTitle().getTitleName());
			String empname = FormatUtil.limitLength(employee.getName(), 8, "..");
			// The padding aims at a fixed width of 18 bytes in the platform's default charset. A
			// 7-byte name leaves 11, which becomes 5 full-width spaces plus 1 half-width space. A
			// name longer than 18 bytes makes the count negative, so neither loop runs and no
			// padding is added.
			int blanklength = 18 - empname.getBytes().length;
			StringBuffer blankstr = new StringBuffer();
			int zhblanklength = blanklength / 2;
			for (int i = 0; i < zhblanklength; i++) {
				blankstr.append('　'); // 中文全角空格
			}
			for (int i = 0; i < blanklength % 2; i++) {
				blankstr.append(' '); // 英文半角空格
			}
			map.put("text", empname + blankstr + employee.getTitle().getTitleName());
			resultList.add(map);
		}
		renderText(JSON.toJSONString(resultList));
	}

	/**
	 * 将请求中的ID参数转换为数值字面量
	 */
	private static String toIdLiteral(String value) {
		if (value == null) {
			return "null";
		}
		// The value is trimmed, then parsed as a long and printed again, so " 12 " becomes "12"
		// and only a plain number can reach the query. Empty or non-numeric input throws, and null
		// becomes the literal null.
		return String.valueOf(Long.parseLong(value.trim()));
	}
}
