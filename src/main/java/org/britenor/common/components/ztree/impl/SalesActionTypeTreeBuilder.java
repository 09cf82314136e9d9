/*
 * Builds a two-level picker tree for sales action types: an open parent root with id "0" over one
 * leaf per type. buildTree delegates the leaves to buildTreeNode, which reads the types with a
 * Hibernate criteria query.
 */
package org.britenor.common.components.ztree.impl;

import java.util.ArrayList;
import java.util.List;

import org.britenor.common.components.ztree.model.TreeNode;
import org.britenor.common.components.ztree.model.TreeRoot;
import org.britenor.crm.dao.SalesActionTypeDAO;
import org.britenor.crm.domain.SalesActionType;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class SalesActionTypeTreeBuilder {
	
	/**
	 * An empty query result still returns the open root, with an empty child list.
	 */
	public TreeRoot buildTree(){
		TreeRoot root = new TreeRoot();
		root.setId("0");
		root.setName("请选择销售行动类别");
		List<TreeNode> children = buildTreeNode();
		root.setChildren(children);
		
		root.setIsParent(true);
		root.setOpen(true);
		
		return root;
	}
	
	public List<TreeNode> buildTreeNode(){
		
		List<TreeNode> list = new ArrayList<TreeNode>();
		SalesActionTypeDAO dao = new SalesActionTypeDAO();
		
		// Only types with useStatus 0 are included, in ascending code order. Each leaf's id is the
		// row id as text and its name is the row name.
		List<SalesActionType> querylist = dao.createCriteria()
				.add(Restrictions.eq("useStatus",(short)0))
				.addOrder(Order.asc("code")).list();
		
		for(SalesActionType element : querylist){
			TreeNode node = new TreeNode();
			node.setId(String.valueOf(element.getId()));
			node.setName(element.getName());
			node.setIsParent(false);;
			
			list.add(node);
		}
		
		return list;
	}
}
