/*
 * Builds the navigation tree of actions granted to the role stored in the session. TreeUtil turns
 * the role's actions into an id string, and buildTreeNode walks PBAction rows downward from
 * parentId 0, ordered by actionCode. It keeps only granted actions and recurses into each one.
 * Labels come from the session's ResourceBundle, and each node carries its URL and help file names
 * in paramMap.
 */
package org.britenor.common.components.ztree.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpSession;

import org.britenor.common.components.ztree.model.TreeNode;
import org.britenor.common.components.ztree.model.TreeRoot;
import org.britenor.common.utils.TreeUtil;
import org.britenor.pb.dao.PBActionDAO;
import org.britenor.pb.domain.PBAction;
import org.britenor.pb.domain.PBRole;
import org.hibernate.HibernateException;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/** 
 * 权限树型构造类
 */
public class PBActionTreeBuilder {

	public PBActionTreeBuilder() {
	}
	
	public TreeRoot buildTree(HttpSession session) {
		PBRole role = (PBRole) session.getAttribute("session_role");
		TreeRoot root = new TreeRoot();
		root.setName("付款审批及预算系统");
		TreeUtil treeutil = new TreeUtil(role.getRoleActions());
		ResourceBundle bundle = (ResourceBundle) session.getAttribute("bundle");
		try {
			// Any exception while building the children is printed, and the root is returned
			// without them.
			root.setChildren(this.buildTreeNode(0, treeutil.getResult(), bundle));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return root;
	}
	
	public List<TreeNode> buildTreeNode(Integer parentId, String roles, ResourceBundle bundle) {
		try {
			List<TreeNode> list = new ArrayList<TreeNode>();
			PBActionDAO actiondao = new PBActionDAO();
			List<PBAction> actions = actiondao.createCriteria()
				.add(Restrictions.eq("parentId", parentId))
				.addOrder(Order.asc("actionCode"))
				.list();
			for (PBAction element : actions) {			
				// Wrapping the id in commas avoids partial matches: with roles ",12," action 1
				// looks for ",1," and is not found. This requires every id in the role string to
				// have a comma on each side.
				if (roles.indexOf("," + element.getActionId() + ",") >= 0) {
					TreeNode node = new TreeNode();
					node.setId(element.getActionId().toString());
					node.setName(bundle.getString(element.getActionNameKey()));
					node.getParamMap().put("ActionURL", element.getActionUrl());
					node.getParamMap().put("HelpTextFileName", element.getHelpTextFileName());
					node.getParamMap().put("HelpCourseFileName", element.getHelpCourseFileName());
					node.setChildren(this.buildTreeNode(element.getActionId(), roles, bundle));
					list.add(node);
				}
			}
			return list;
		} catch (HibernateException e) {
			e.printStackTrace();
			return null;
		}
	}
}
