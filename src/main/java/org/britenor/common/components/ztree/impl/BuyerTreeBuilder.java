/*
 * Builds a two-level picker tree: a fixed root with id "0" whose children are the SellCorp rows
 * with useStatus 0, sorted by corpCode, each turned into a leaf node keyed by its sellCorpId.
 */
package org.britenor.common.components.ztree.impl;

import java.util.ArrayList;
import java.util.List;

import org.britenor.cc.dao.SellCorpDAO;
import org.britenor.cc.domain.SellCorp;
import org.britenor.common.components.ztree.model.TreeNode;
import org.britenor.common.components.ztree.model.TreeRoot;
import org.hibernate.HibernateException;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/** 
 * 甲方树型
 */
public class BuyerTreeBuilder {
	
	public BuyerTreeBuilder() {
	}
	
	public TreeRoot buildTree() {
		TreeRoot root = new TreeRoot();
		root.setId("0");
		root.setName("请选择甲方");
		// If the query throws a HibernateException, buildTreeNode prints the trace and returns
		// null, so the root then gets null children instead of an empty list.
		root.setChildren(this.buildTreeNode());
		root.setIsParent(true);
		root.setOpen(true);
		return root;
	}
	
	public List<TreeNode> buildTreeNode() {
		try {
			List<TreeNode> list = new ArrayList<TreeNode>();
			SellCorpDAO dao = new SellCorpDAO();
			List<SellCorp> querylist = dao.createCriteria()
				.add(Restrictions.eq("useStatus", (short)0))
				.addOrder(Order.asc("corpCode"))
				.list();
			for (SellCorp element : querylist) {
				TreeNode node = new TreeNode();
				node.setId(String.valueOf(element.getSellCorpId()));
				node.setName(element.getCorpName());
				node.setIsParent(false);
				list.add(node);
			}
			return list;
		} catch (HibernateException e) {
			e.printStackTrace();
			return null;
		}
	}
}
