/*
 * Loads projects with status 0 or 1, ordered by status then code, and keeps those related to a
 * given employee by matching the employee against each project's comma-separated member string of
 * prefixed ids.
 */
package org.britenor.oa.dao;

import java.util.ArrayList;
import java.util.List;

import org.britenor.cc.dao.DepartmentDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.common.components.ztree.impl.DocTemplateTreeBuilder;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.common.utils.JDBCUtil;
import org.britenor.oa.domain.Project;

public class ProjectDAO extends BaseHibernateDAO<org.britenor.oa.domain.Project> {
	// 返回所有与登陆人员相关的项目
	public List<Project> getRelaProjectList(Employee loginEmp) {
		ProjectDAO mProjectDAO = new ProjectDAO();
		String hql = "from org.britenor.oa.domain.Project as project where (project.status=0";
		hql += " or project.status=1)";
		hql += " order by project.status,project.code";
		List<Project> allProject = mProjectDAO.queryByHQL(hql);
		List<Project> returnProjectList = new ArrayList<Project>();
		for (Project mProject : allProject) {
			String memberStr = mProject.getMemberStr();
			String id = "";
			// 判断是否是相关人员，需要是admin或者是member|注册的dep或者是注册的lvl|团队领导|团队成员|选择的部门及其下级部门的人员
			boolean flag = false;
			if ("ALL".equals(memberStr)
					|| mProject.getAdminEmp().getId() == loginEmp.getId()) {
				flag = true;
			} else {
				// The trailing comma keeps a token like P12, from matching inside P120,; for
				// memberStr P5,D3, employee 5 matches here.
				id = "P" + loginEmp.getId() + ",";
				if (memberStr.indexOf(id) != -1) {
					flag = true;
				} else {
					id = "D" + loginEmp.getDepartment().getId() + ",";
					if (memberStr.indexOf(id) != -1) {
						flag = true;
					} else {
						id = "I" + loginEmp.getTitle().getId() + ",";
						if (memberStr.indexOf(id) != -1) {
							flag = true;
						} else {
							// Team membership is checked through
							// DocTemplateTreeBuilder.isEmpOfTeam, and only when a T appears
							// anywhere in the member string.
							boolean isRela = false;
							// 判断所登陆人员是否是注册团队的领导或成员
							if (memberStr.indexOf("T") != -1) {
								// 获得docTemplateTreeBuilder
								DocTemplateTreeBuilder docTemplateTreeBuilder = new DocTemplateTreeBuilder();
								isRela = docTemplateTreeBuilder.isEmpOfTeam(
										memberStr,
										"P" + loginEmp.getId()
												+ ",");

							}
							if (isRela) {
								flag = true;
							}
							isRela = false;
							// 判断所登陆人员的部门是否在所选部门的部门路径之下
							if (memberStr.indexOf("D") != -1) {
								// A D token may carry a bracketed suffix; the id is the text
								// between D and the first bracket, so D7[x] and D7 both give 7.
								String[] depIds = memberStr.split(",");
								for (int j = 0; j < depIds.length; j++) {
									if (depIds[j].startsWith("D")) {
										int k = depIds[j].indexOf("[");
										String deptId = "0";
										if (k == -1) {
											deptId = depIds[j].substring(1,
													depIds[j].length());
										} else {
											deptId = depIds[j].substring(1, k);
										}
										JDBCUtil jdbcUtil = new JDBCUtil();
										DepartmentDAO departmentDAO = new DepartmentDAO();
										// The employee's department path is recomputed for each D
										// token; finding the chosen id wrapped in commas means the
										// employee's department lies under it.
										String path = jdbcUtil.getDeptPath(
												loginEmp.getDepartment().getId(),
												departmentDAO);
										if (path.indexOf("," + deptId + ",") >= 0) {
											isRela = true;
											break;
										}
									}
								}
							}
							if (isRela) {
								flag = true;
							}
						}
					}
				}
			}

			// Matching projects keep the query's status-then-code order.
			if (flag) {
				returnProjectList.add(mProject);
			}

		}
		return returnProjectList;
	}
}
