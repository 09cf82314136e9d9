/*
 * Builds a flat currency picker: a root with id "0" and one leaf per Currency row with useStatus
 * 0, sorted by code.
 */
package org.britenor.common.components.ztree.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.britenor.cc.dao.CurrencyDAO;
import org.britenor.cc.domain.Currency;
import org.britenor.common.components.ztree.model.TreeNode;
import org.britenor.common.components.ztree.model.TreeRoot;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/** 
 * 币种树型
 */
public class CurrencyTreeBuilder {
	
	public CurrencyTreeBuilder() {
	}
	
	public TreeRoot buildTree() {
		TreeRoot root = new TreeRoot();
		root.setId("0");
		root.setName("请选择币种");
		root.setChildren(this.buildTreeNode());
		root.setIsParent(true);
		root.setOpen(true);
		return root;
	}
	
	public List<TreeNode> buildTreeNode() {
		List<TreeNode> list = new ArrayList<TreeNode>();
		CurrencyDAO dao = new CurrencyDAO();
		// Passing (short)0 binds a Short instead of an autoboxed Integer.
		List<Currency> querylist = dao.createCriteria()
			.add(Restrictions.eq("useStatus", (short)0))
			.addOrder(Order.asc("code"))
			.list();
		for (Currency element : querylist) {
			TreeNode node = new TreeNode();
			node.setId(String.valueOf(element.getId()));
			// The label combines name and code; for example, a name of Euro with currencyNo EUR
			// gives "Euro(EUR)".
			node.setName(element.getName() + "(" + element.getCurrencyNo() + ")");
			// The currency number is also carried in the node's paramMap under currencyNo, so a
			// client can read it without parsing the label.
			Map<String,String> paramMap = new HashMap<String,String>();
			paramMap.put("currencyNo", element.getCurrencyNo());
			node.setParamMap(paramMap);
			node.setIsParent(false);
			list.add(node);
		}
		return list;
	}
}
