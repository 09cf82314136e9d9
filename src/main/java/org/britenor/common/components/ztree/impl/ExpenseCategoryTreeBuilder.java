/*
 * Builds a root with id "0" over the ExpenseCategory hierarchy. It recurses from parentId 0 with
 * one query per node, keeping only rows with useStatus 0, ordered by code.
 */
package org.britenor.common.components.ztree.impl;

import java.util.ArrayList;
import java.util.List;

import org.britenor.common.components.ztree.model.TreeNode;
import org.britenor.common.components.ztree.model.TreeRoot;
import org.britenor.pb.dao.ExpenseCategoryDAO;
import org.britenor.pb.domain.ExpenseCategory;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/** 
 * 付款用途树型
 */
public class ExpenseCategoryTreeBuilder {
	
	public ExpenseCategoryTreeBuilder() {
	}
	public TreeRoot buildTree() {
		TreeRoot root = new TreeRoot();
		root.setId("0");
		root.setName("请选择用途");
		root.setChildren(this.buildTreeNode(0));
		root.setIsParent(true);
		root.setOpen(true);
		return root;
	}
	
	public List<TreeNode> buildTreeNode(long parentId) {
		List<TreeNode> list = new ArrayList<TreeNode>();
		ExpenseCategoryDAO dao = new ExpenseCategoryDAO();
		List<ExpenseCategory> querylist = dao.createCriteria()
			.add(Restrictions.eq("parentId", parentId))
			.add(Restrictions.eq("useStatus", (short)0))
			.addOrder(Order.asc("code"))
			.list();
		for (ExpenseCategory element : querylist) {
			TreeNode node = new TreeNode();
			// The node id is the category's formType, while its children are looked up by the
			// category's own id, so the two values can differ.
			node.setId(String.valueOf(element.getFormType()));
			node.setName(element.getName());
			node.setChildren(buildTreeNode(element.getId()));
			// A node is a parent only when at least one child passed the filters.
			if (node.getChildren().size() == 0) {
				node.setIsParent(false);
			} else {
				node.setIsParent(true);
			}
			list.add(node);
		}
		return list;
	}
}
