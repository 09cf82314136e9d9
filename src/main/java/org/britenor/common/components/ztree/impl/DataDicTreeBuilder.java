/*
 * Builds a flat picker for one data dictionary group: the group is loaded by id, its name goes
 * into the root label, and its items with useStatus 0 become leaf nodes.
 */
package org.britenor.common.components.ztree.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.britenor.cc.dao.DataDicGroupDAO;
import org.britenor.cc.domain.DataDicGroup;
import org.britenor.cc.domain.DataDicItem;
import org.britenor.common.components.ztree.model.TreeNode;
import org.britenor.common.components.ztree.model.TreeRoot;

/** 
 * 数据字典项树型构造类
 */
public class DataDicTreeBuilder {

	public DataDicTreeBuilder() {
	}
	
	public TreeRoot buildTree(int dataDicGroupId) {
		TreeRoot root = new TreeRoot();
		root.setId("0");
		DataDicGroupDAO dao = new DataDicGroupDAO();
		// The result of findById is dereferenced directly, so the group id must exist.
		DataDicGroup group = dao.findById(dataDicGroupId);
		root.setName("请选择" + group.getGroupName());
		root.setChildren(this.buildTreeNode(group.getDataDicItems()));
		root.setIsParent(true);
		root.setOpen(true);
		return root;		
	}
	
	public List<TreeNode> buildTreeNode(Set<DataDicItem> itemSet) {
		List<TreeNode> list = new ArrayList<TreeNode>();
		// Items keep the iteration order of the group's Set; no sort is applied here.
		for (DataDicItem element : itemSet) {
			if (element.getUseStatus() == 0) {
				TreeNode node = new TreeNode();
				node.setId(String.valueOf(element.getItemId()));
				node.setName(element.getItemName());	
				node.setIsParent(false);
				list.add(node);
			}
		}
		return list;
	}
}
