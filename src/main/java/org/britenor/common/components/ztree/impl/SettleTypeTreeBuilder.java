/*
 * Builds a flat settlement type picker: a fixed root with id "0", opened by default, with one leaf
 * per SettleType row that has useStatus 0, ordered by code.
 */
package org.britenor.common.components.ztree.impl;

import java.util.ArrayList;
import java.util.List;

import org.britenor.cc.dao.SettleTypeDAO;
import org.britenor.cc.domain.SettleType;
import org.britenor.common.components.ztree.model.TreeNode;
import org.britenor.common.components.ztree.model.TreeRoot;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/** 
 * 结算方式树型
 */
public class SettleTypeTreeBuilder {

	public SettleTypeTreeBuilder() {
	}
	
	public TreeRoot buildTree() {
		TreeRoot root = new TreeRoot();
		root.setId("0");
		root.setName("请选择结算方式");
		root.setChildren(this.buildTreeNode());
		root.setIsParent(true);
		root.setOpen(true);
		return root;
	}
	
	public List<TreeNode> buildTreeNode() {
		List<TreeNode> list = new ArrayList<TreeNode>();
		SettleTypeDAO dao = new SettleTypeDAO();
		// The (short)0 cast binds a Short value for the useStatus comparison.
		List<SettleType> querylist = dao.createCriteria()
			.add(Restrictions.eq("useStatus", (short)0))
			.addOrder(Order.asc("code"))
			.list();
		for (SettleType element : querylist) {
			TreeNode node = new TreeNode();
			// setId takes a String, so the numeric id is converted with String.valueOf.
			node.setId(String.valueOf(element.getId()));
			node.setName(element.getName());
			node.setIsParent(false);
			list.add(node);
		}
		return list;
	}
}
