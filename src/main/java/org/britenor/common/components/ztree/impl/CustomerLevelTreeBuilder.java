/*
 * Builds a two-level picker tree for customer levels. The root has id "0", is marked as a parent
 * and is opened, and it holds one leaf per level returned by buildTreeNode. That method reads the
 * levels with a Hibernate criteria query.
 */
package org.britenor.common.components.ztree.impl;

import java.util.ArrayList;
import java.util.List;

import org.britenor.common.components.ztree.model.TreeNode;
import org.britenor.common.components.ztree.model.TreeRoot;
import org.britenor.crm.dao.CustomerLevelDAO;
import org.britenor.crm.domain.CustomerLevel;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class CustomerLevelTreeBuilder {
	
	/**
	 * The root is returned open even when no level qualifies. In that case it simply has no
	 * children.
	 */
	public TreeRoot buildTree(){
		TreeRoot root = new TreeRoot();
		root.setId("0");
		root.setName("请选择客户级别");
		List<TreeNode> children = buildTreeNode();
		root.setChildren(children);
		
		root.setIsParent(true);
		root.setOpen(true);
		
		return root;
	}
	
	public List<TreeNode> buildTreeNode(){
		
		List<TreeNode> list = new ArrayList<TreeNode>();
		CustomerLevelDAO dao = new CustomerLevelDAO();
		
		// Rows with useStatus 0 are kept and ordered by code ascending. Each becomes a leaf whose
		// id is the row id rendered as text and whose name is the row name.
		List<CustomerLevel> querylist = dao.createCriteria()
				.add(Restrictions.eq("useStatus",(short)0))
				.addOrder(Order.asc("code")).list();
		
		for(CustomerLevel element : querylist){
			TreeNode node = new TreeNode();
			node.setId(String.valueOf(element.getId()));
			node.setName(element.getName());
			node.setIsParent(false);;
			
			list.add(node);
		}
		
		return list;
	}
}
