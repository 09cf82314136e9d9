/*
 * Builds the workflow template tree for the flowType request parameter. buildTree reads the
 * employee from the session and adds two fixed branches. One holds personal templates
 * (templateType 1) created by that employee. The other holds system templates (templateType 11)
 * that the template's relaEmps string allows the employee to use. Both lists keep only useStatus 0
 * and sort by code.
 */
package org.britenor.common.components.ztree.impl;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.britenor.cc.dao.DepartmentDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.common.components.ztree.model.TreeNode;
import org.britenor.common.components.ztree.model.TreeRoot;
import org.britenor.common.utils.JDBCUtil;
import org.britenor.pb.dao.TrackTemplateDAO;
import org.britenor.pb.domain.TrackTemplate;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/** 
 * 流程模版树型
 */
public class TrackTemplateTreeBuilder {

	public TrackTemplateTreeBuilder() {
	}
	
	public TreeRoot buildTree(HttpServletRequest request) {
		Employee self;
		try {
			self = (Employee) request.getSession().getAttribute("session_employee");
			TreeRoot root = new TreeRoot();
			root.setName("流程调用");
			//流程类型，根据不同的模块选择不同的流程
			short flowType = Short.valueOf(request.getParameter("flowType"));
			//个人的流程
			TreeNode personalNode = new TreeNode();
			personalNode.setId("1");
			personalNode.setName("个人流程");
			personalNode.setIcon(request.getContextPath() + "/common/images/person.png");
			personalNode.getChildren().addAll(this.buildPersonalTreeNodes(self, request, flowType));
			root.getChildren().add(personalNode);
			
			//系统的流程
			TreeNode systemNode = new TreeNode();
			systemNode.setId("1");
			systemNode.setName("系统流程");
			systemNode.setIcon(request.getContextPath() + "/common/images/corp.png");
			systemNode.getChildren().addAll(this.buildSystemTreeNodes(self, request, flowType));
			root.getChildren().add(systemNode);
			
			return root;			
		} catch (Exception e) {
			// Any failure, including a missing or non-numeric flowType parameter that makes
			// Short.valueOf throw, prints a trace and returns null.
			e.printStackTrace();
			return null;
		}
	}
	
	public List<TreeNode> buildPersonalTreeNodes(Employee self, HttpServletRequest request, short flowType) {
		// Only templates whose createEmp id equals the current employee's id are selected, so
		// other employees' personal templates never appear.
		TrackTemplateDAO templatedao = new TrackTemplateDAO();
		//本人创建的个人流程
		List<TrackTemplate> list20 = templatedao.createCriteria()
			.add(Restrictions.eq("templateType", (Short)(short)1))
			.add(Restrictions.eq("useStatus", (Short)(short)0))
			.add(Restrictions.eq("createEmp.id", self.getId()))
			.add(Restrictions.eq("flowType", flowType))
			.addOrder(Order.asc("code"))
			.list();
		//封装成树型节点
		List<TreeNode> list = new ArrayList<TreeNode>();
		for (TrackTemplate template : list20) {
			TreeNode node = new TreeNode();
			node.setName(template.getName());
			node.setId(String.valueOf(template.getId()));
			node.getParamMap().put("templateType", String.valueOf(template.getTemplateType()));
			node.getParamMap().put("trackStr", template.getTrackStr());
			node.getParamMap().put("adminEmpId", template.getAdminEmpId().toString());
			list.add(node);
		}
		return list;
	}
	
	public List<TreeNode> buildSystemTreeNodes(Employee self, HttpServletRequest request, short flowType){
		//封装成树型节点
		List<TreeNode> list = new ArrayList<TreeNode>();
		//系统的流程
		TrackTemplateDAO templatedao = new TrackTemplateDAO();
		List<TrackTemplate> list20 = templatedao.createCriteria()
				.add(Restrictions.eq("templateType", (Short)(short)11))
				.add(Restrictions.eq("flowType", flowType))
				.add(Restrictions.eq("useStatus", (short)0))
				.addOrder(Order.asc("code"))
				.addOrder(Order.asc("code"))
				.list();
		for (TrackTemplate template : list20) {
			String relaEmps = template.getRelaEmps();
			boolean isRelaEmp = false;
			if ("All".equals(relaEmps)) {
				isRelaEmp = true;
			} else if (relaEmps.indexOf("P" + self.getId() + ",") != -1) {
				isRelaEmp = true;
			} else if (relaEmps.indexOf("D" + self.getDepartment().getId() + ",") != -1
					|| relaEmps.indexOf("I" + self.getTitle().getId() + ",") != -1) {
				isRelaEmp = true;
			} else if (relaEmps.indexOf("D") != -1) {
				String[] strs = relaEmps.split(",");
				for(int i=0;i<strs.length;i++) {
					if(strs[i].startsWith("D")) {
						// "D3[x]" yields deptId "3" from the text between D and the bracket; "D3"
						// yields "3" from everything after D.
						int index = strs[i].indexOf("[");
						String deptId = "0";
						if(index == -1){
							deptId = strs[i].substring(1, strs[i].length());
						}else{
							deptId = strs[i].substring(1, index);
						}
						JDBCUtil jdbcUtil = new JDBCUtil();
						String deptpath = jdbcUtil.getDeptPath(self.getDepartment().getId(), new DepartmentDAO());
						// The id is matched with a comma on each side within the path string, so 3
						// does not match 13.
						if(deptpath.indexOf(","+deptId+",")>=0){
							isRelaEmp = true;
							break;
						}
					}
				}
			}
			
			// Nodes are built only for templates that passed one of the checks above.
			if (isRelaEmp) {
				TreeNode node = new TreeNode();
				node.setName(template.getName());
				node.setId(String.valueOf(template.getId()));
				
				node.getParamMap().put("templateType", String.valueOf(template.getTemplateType()));
				node.getParamMap().put("trackStr", template.getTrackStr());
				node.getParamMap().put("adminEmpId", template.getAdminEmpId().toString());
				list.add(node);
			}
		}
		return list;
	}
}
