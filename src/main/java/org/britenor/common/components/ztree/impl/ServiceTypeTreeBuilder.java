/*
 * Builds a one-level selection tree of service types: buildTree makes an open parent root with id
 * "0" and a fixed prompt label. Its children come from buildTreeNode, which lists ServiceType rows
 * with useStatus 0 in ascending code order, one leaf per row.
 */
package org.britenor.common.components.ztree.impl;

import java.util.ArrayList;
import java.util.List;

import org.britenor.common.components.ztree.model.TreeNode;
import org.britenor.common.components.ztree.model.TreeRoot;
import org.britenor.crm.dao.ServiceTypeDAO;
import org.britenor.crm.domain.ServiceType;
import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class ServiceTypeTreeBuilder{
	
	public TreeRoot buildTree(){
		TreeRoot treeRoot = new TreeRoot();
		treeRoot.setId("0");
		treeRoot.setName("请选择客户服务方式");
		treeRoot.setChildren(buildTreeNode());
		treeRoot.setIsParent(true);
		treeRoot.setOpen(true);
		return treeRoot;
	}
	
	public List<TreeNode> buildTreeNode(){
		List<TreeNode> tnlist = new ArrayList<TreeNode>();
		ServiceTypeDAO dao = new ServiceTypeDAO();
		Criteria sellCorpCriteria = dao.createCriteria().add(Restrictions.eq("useStatus", (short)0)).addOrder(Order.asc("code"));
		// Nothing is caught here, so a query failure reaches buildTree's caller. No matches yields
		// an empty, non-null children list.
		List<ServiceType> querylist = sellCorpCriteria.list();
		for(ServiceType element: querylist){
			TreeNode node = new TreeNode();
			node.setId(String.valueOf(element.getId()));
			node.setName(element.getName());
			// Every node is a leaf, so the tree never goes deeper than root plus one level.
			node.setIsParent(false);
			tnlist.add(node);
		}
		
		return tnlist;

	}
}
