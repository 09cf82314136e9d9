/*
 * Builds a one-level selection tree of seller companies: buildTree makes an open parent root with
 * id "0" and a fixed prompt label. It fills the root's children from buildTreeNode, which queries
 * SellCorp rows with useStatus 0 in ascending corpCode order. Each row becomes a leaf whose id is
 * its sellCorpId as a string.
 */
package org.britenor.common.components.ztree.impl;

import java.util.ArrayList;
import java.util.List;

import org.britenor.cc.dao.SellCorpDAO;
import org.britenor.cc.domain.SellCorp;
import org.britenor.common.components.ztree.model.TreeNode;
import org.britenor.common.components.ztree.model.TreeRoot;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class SellerTreeBuilder{
	
	public TreeRoot buildTree(){
		TreeRoot treeRoot = new TreeRoot();
		treeRoot.setId("0");
		treeRoot.setName("请选择乙方");
		treeRoot.setChildren(buildTreeNode());
		treeRoot.setIsParent(true);
		treeRoot.setOpen(true);
		return treeRoot;
	}
	
	public List<TreeNode> buildTreeNode(){
		try {
				List<TreeNode> tnlist = new ArrayList<TreeNode>();
				SellCorpDAO dao = new SellCorpDAO();
				Criteria sellCorpCriteria = dao.createCriteria().add(Restrictions.eq("useStatus", (short)0)).addOrder(Order.asc("corpCode"));
				List<SellCorp> querylist = sellCorpCriteria.list();
				for(SellCorp element: querylist){
					TreeNode node = new TreeNode();
					node.setId(String.valueOf(element.getSellCorpId()));
					node.setName(element.getCorpName());
					node.setIsParent(false);
					tnlist.add(node);
				}
				
				
				return tnlist;
			} catch (HibernateException e) {
				e.printStackTrace();
				return null;
			}
		
		

	}
}
