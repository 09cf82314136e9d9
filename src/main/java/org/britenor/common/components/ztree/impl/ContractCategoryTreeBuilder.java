/*
 * Builds a root with id "0" over the ContractCategory hierarchy. buildTreeNode loads the children
 * of one parent id and calls itself for each child, so the whole tree is read with one query per
 * node.
 */
package org.britenor.common.components.ztree.impl;

import java.util.ArrayList;
import java.util.List;

import org.britenor.common.components.ztree.model.TreeNode;
import org.britenor.common.components.ztree.model.TreeRoot;
import org.britenor.pb.dao.ContractCategoryDAO;
import org.britenor.pb.domain.ContractCategory;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/** 
 * 合同类别树型
 */
public class ContractCategoryTreeBuilder {

	public ContractCategoryTreeBuilder() {
	}
	
	public TreeRoot buildTree() {
		TreeRoot root = new TreeRoot();
		root.setId("0");
		root.setName("请选择合同类别");
		// Top-level categories are those whose parentId is 0.
		root.setChildren(this.buildTreeNode(0));
		root.setIsParent(true);
		root.setOpen(true);
		return root;
	}
	
	public List<TreeNode> buildTreeNode(long parentId) {
		List<TreeNode> list = new ArrayList<TreeNode>();
		ContractCategoryDAO areadao = new ContractCategoryDAO();
		List<ContractCategory> querylist = areadao.createCriteria()
			.add(Restrictions.eq("parentId", parentId))
			.add(Restrictions.eq("useStatus", (short)0))
			.addOrder(Order.asc("code"))
			.list();
		for (ContractCategory element : querylist) {
			TreeNode node = new TreeNode();
			node.setId(String.valueOf(element.getId()));
			node.setName(element.getName());
			node.setChildren(buildTreeNode(element.getId()));
			// isParent is derived from the loaded child list, so a category whose children are all
			// filtered out by useStatus is shown as a leaf.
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
