/*
 * Builds the function menu for one role. buildTree loads the role and passes its actions to
 * TreeUtil, whose result string holds the permitted action ids. buildTreeNode walks CRMAction
 * records down from parentId 0 in actionCode order and keeps only the permitted ones. Each node
 * stores the action's URL and help file names in its parameter map.
 */
package org.britenor.common.components.ztree.impl;

import java.util.ArrayList;
import java.util.List;

import org.britenor.common.components.ztree.model.TreeNode;
import org.britenor.common.components.ztree.model.TreeRoot;
import org.britenor.common.utils.TreeUtil;
import org.britenor.crm.dao.CRMActionDAO;
import org.britenor.crm.dao.CRMRoleDAO;
import org.britenor.crm.domain.CRMAction;
import org.hibernate.HibernateException;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class CRMActionTreeBuilder {
	public TreeRoot buildTree(Integer roleId){
		TreeRoot root = new TreeRoot();
		root.setName("客户关系管理系统");
		
		CRMRoleDAO roledao = new CRMRoleDAO();
		// The TreeUtil result is matched below as ",id,", so each permitted id must be enclosed by
		// commas.
		TreeUtil treeutil = new TreeUtil(roledao.findById(roleId).getRoleActions());
		
		root.setChildren(
				buildTreeNode(0,treeutil.getResult()));
		
		return root;
	}
	public List<TreeNode> buildTreeNode(Integer parentId,String roles){
		try {
			List<TreeNode> list = new ArrayList<TreeNode>();
			
			CRMActionDAO actiondao = new CRMActionDAO();
			List<CRMAction> actions = actiondao.createCriteria().
					add(Restrictions.eq("parentId", parentId)).
					addOrder(Order.asc("actionCode")).
					list();
			for (CRMAction element : actions) {
				// 只保留角色拥有权限的功能
				if (roles.indexOf("," + element.getActionId() + ",")<0)
					continue;
				TreeNode node = new TreeNode();
				node.setId(element.getActionId().toString());
				node.setName(element.getActionName());
				node.getParamMap().put("ActionURL",element.getActionUrl());
				node.getParamMap().put("HelpTextFileName",element.getHelpTextFileName());
				node.getParamMap().put("HelpCourseFileName",element.getHelpCourseFileName());
				node.setChildren(this.buildTreeNode(element.getActionId(),roles));
				list.add(node);
			}
			
			return list;			
		} catch (HibernateException e) {
			e.printStackTrace();
		}
		return null;
	}
}
