/*
 * Builds a one-level selection tree of service categories: buildTree makes an open parent root
 * with id "0" and a fixed prompt label. Its children come from buildTreeNode, which lists
 * ServiceCategory rows with useStatus 0 in ascending code order, one leaf per row.
 */
package org.britenor.common.components.ztree.impl;

import java.util.ArrayList;
import java.util.List;

import org.britenor.common.components.ztree.model.TreeNode;
import org.britenor.common.components.ztree.model.TreeRoot;
import org.britenor.crm.dao.ServiceCategoryDAO;
import org.britenor.crm.domain.ServiceCategory;
import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class ServiceCategoryTreeBuilder{
	
	public TreeRoot buildTree(){
		TreeRoot treeRoot = new TreeRoot();
		treeRoot.setId("0");
		treeRoot.setName("请选择客户服务类别");
		treeRoot.setChildren(buildTreeNode());
		treeRoot.setIsParent(true);
		treeRoot.setOpen(true);
		return treeRoot;
	}
	
	public List<TreeNode> buildTreeNode(){
		List<TreeNode> tnlist = new ArrayList<TreeNode>();
		ServiceCategoryDAO dao = new ServiceCategoryDAO();
		Criteria sellCorpCriteria = dao.createCriteria().add(Restrictions.eq("useStatus", (short)0)).addOrder(Order.asc("code"));
		// Query failures are not caught here and propagate through buildTree. An empty result
		// gives a root with an empty children list.
		List<ServiceCategory> querylist = sellCorpCriteria.list();
		for(ServiceCategory element: querylist){
			TreeNode node = new TreeNode();
			// Leaf ids are entity ids converted to strings, so they share one string namespace
			// with the root's "0".
			node.setId(String.valueOf(element.getId()));
			node.setName(element.getName());
			node.setIsParent(false);
			tnlist.add(node);
		}
		
		return tnlist;

	}
}
