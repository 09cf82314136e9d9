/*
 * Builds a two-level picker tree for sales stages. buildTree hangs the leaves from buildTreeNode
 * under an open parent root with id "0". Unlike plain leaves, each stage leaf also carries the
 * stage's success chance in its parameter map.
 */
package org.britenor.common.components.ztree.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.britenor.common.components.ztree.model.TreeNode;
import org.britenor.common.components.ztree.model.TreeRoot;
import org.britenor.common.utils.FormatUtil;
import org.britenor.crm.dao.SalesStageDAO;
import org.britenor.crm.domain.SalesStage;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class SalesStageTreeBuilder {
	
	/**
	 * If no stage qualifies, the root is returned open with no children.
	 */
	public TreeRoot buildTree(){
		TreeRoot root = new TreeRoot();
		root.setId("0");
		root.setName("请选择销售阶段");
		List<TreeNode> children = buildTreeNode();
		root.setChildren(children);
		
		root.setIsParent(true);
		root.setOpen(true);
		
		return root;
	}
	
	public List<TreeNode> buildTreeNode(){
		List<TreeNode> list = new ArrayList<TreeNode>();
		SalesStageDAO dao = new SalesStageDAO();
		
		// Stages with useStatus 0 are kept and sorted by code ascending, and each row becomes one
		// leaf in that order.
		List<SalesStage> querylist = dao.createCriteria()
				.add(Restrictions.eq("useStatus",(short)0))
				.addOrder(Order.asc("code")).list();
		
		for(SalesStage element : querylist){
			TreeNode node = new TreeNode();
			node.setId(String.valueOf(element.getId()));
			node.setName(element.getName());
			node.setIsParent(false);
			Map<String,String> paramMap = new HashMap<String,String>();
			// The success chance is stored as text under the key successChance, formatted by
			// FormatUtil.formatDouble with 0 as its second argument.
			paramMap.put("successChance", FormatUtil.formatDouble(element.getSuccessChance(),0));
			node.setParamMap(paramMap);
			list.add(node);
		}
		
		return list;
	}
}
