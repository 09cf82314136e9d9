/*
 * Builds a one-level tree of job titles: a fixed root with one leaf for each active title. The
 * titles come from a Hibernate Criteria query sorted by code.
 */
package org.britenor.common.components.ztree.impl;

import java.util.ArrayList;
import java.util.List;

import org.britenor.cc.dao.TitleDAO;
import org.britenor.cc.domain.Title;
import org.britenor.common.components.ztree.model.TreeNode;
import org.britenor.common.components.ztree.model.TreeRoot;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

// 职务树构造器
public class TitleTreeBuilder {

	/**
	 * 职务树构造器
	 * 
	 * @return ZTree（树对象）
	 */
	public TreeRoot buildTree() {
		TreeRoot root = new TreeRoot();
		root.setId("0");
		root.setName("请选择职务");
		root.setChildren(buildTreeNode());
		root.setIsParent(true);
		root.setOpen(true);
		return root;
	}

	/**
	 * 职务树节点构造器
	 */
	public List<TreeNode> buildTreeNode() {
		List<TreeNode> list = new ArrayList<TreeNode>();
		TitleDAO dao = new TitleDAO();
		List<Title> querylist = dao
				.createCriteria().add(Restrictions.eq("useStatus", (short) 0)).addOrder(Order.asc("code")).list();
		for (Title element : querylist) {
			TreeNode node = new TreeNode();
			node.setId(String.valueOf(element.getId()));
			node.setName(element.getName());
			node.setIsParent(false);
			list.add(node);
		}
		return list;
	}
}
