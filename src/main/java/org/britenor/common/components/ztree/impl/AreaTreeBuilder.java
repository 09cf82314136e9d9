/*
 * Builds the area tree for a tree widget. A synthetic root with id "0" holds every active area
 * (useStatus 0) whose parentId is 0. Each node then holds its own active children, ordered by
 * code, gathered by recursion.
 */
package org.britenor.common.components.ztree.impl;

import java.util.ArrayList;
import java.util.List;

import org.britenor.cc.dao.AreaDAO;
import org.britenor.cc.domain.Area;
import org.britenor.common.components.ztree.model.TreeNode;
import org.britenor.common.components.ztree.model.TreeRoot;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class AreaTreeBuilder {
	public TreeRoot buildTree() {
		TreeRoot root = new TreeRoot();
		root.setId("0");
		root.setName("请选择地区");
		// The root's id "0" matches the parentId queried here, so top-level areas hang directly
		// under it.
		root.setChildren(this.buildTreeNode((long)0));
		root.setIsParent(true);
		root.setOpen(true);
		
		return root;
	}

	public List<TreeNode> buildTreeNode(long parentId) {
		List<TreeNode> list = new ArrayList<TreeNode>();
		
		AreaDAO areadao = new AreaDAO();
		// One query runs per area visited, so a tree of n active areas costs n+1 queries.
		List<Area> querylist = areadao.createCriteria()
				.add(Restrictions.eq("parentId", parentId))
				.add(Restrictions.eq("useStatus", (short)0))
				.addOrder(Order.asc("code"))
				.list();
		
		
		for (Area element : querylist) {
			TreeNode node = new TreeNode();
			node.setId(String.valueOf(element.getId()));
			node.setName(element.getName());
			node.setChildren(this.buildTreeNode(element.getId()));
			// isParent is true only when the node has at least one active child.
			if (node.getChildren().size() == 0){
				node.setIsParent(false);
			}else
				node.setIsParent(true);
			list.add(node);
		}
		
		return list;
	}
}
