/*
 * Builds a root with id "0" over the ProvCategory hierarchy. buildTreeNode queries the children of
 * a parent that have useStatus 0, ordered by code, and recurses into each one.
 */
package org.britenor.common.components.ztree.impl;

import java.util.ArrayList;
import java.util.List;

import org.britenor.cc.dao.ProvCategoryDAO;
import org.britenor.cc.domain.ProvCategory;
import org.britenor.common.components.ztree.model.TreeNode;
import org.britenor.common.components.ztree.model.TreeRoot;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/** 
 * 供应商类型树型
 */
public class ProviderCategoryTreeBuilder {

	public ProviderCategoryTreeBuilder() {
	}
	
	public TreeRoot buildTree() {
		TreeRoot root = new TreeRoot();
		root.setId("0");
		root.setName("请选择供应商类别");
		// Root children are the categories with parentId 0.
		root.setChildren(this.buildTreeNode(0));
		root.setIsParent(true);
		root.setOpen(true);
		return root;
	}
	
	public List<TreeNode> buildTreeNode(long parentId) {
		List<TreeNode> list = new ArrayList<TreeNode>();
		ProvCategoryDAO areadao = new ProvCategoryDAO();
		List<ProvCategory> querylist = areadao.createCriteria()
			.add(Restrictions.eq("parentId", parentId))
			.add(Restrictions.eq("useStatus", (short)0))
			.addOrder(Order.asc("code"))
			.list();
		for (ProvCategory element : querylist) {
			TreeNode node = new TreeNode();
			node.setId(String.valueOf(element.getId()));
			node.setName(element.getName());
			// Each child triggers its own query, and isParent below is set from whether that
			// recursive call returned any nodes.
			node.setChildren(buildTreeNode(element.getId()));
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
