/*
 * Builds a one-level tree of contact groups for a given employee, with a fixed root and one leaf
 * node per group. It loads the groups with a single HQL query.
 */
package org.britenor.common.components.ztree.impl;

import java.util.ArrayList;
import java.util.List;

import org.britenor.cc.dao.TeamDAO;
import org.britenor.cc.domain.Team;
import org.britenor.common.components.ztree.model.TreeNode;
import org.britenor.common.components.ztree.model.TreeRoot;

// 联系人组树构造器
public class TeamTreeBuilder {

	/**
	 * 联系人组树构造器
	 * 
	 * @return ZTree（树对象）
	 */
	public TreeRoot buildTree(int empId) {
		TreeRoot root = new TreeRoot();
		root.setId("0");
		root.setName("请选择自定义组");
		root.setChildren(buildTreeNode(empId));
		root.setIsParent(true);
		root.setOpen(true);
		return root;
	}

	/**
	 * 联系人组树节点构造器
	 */
	public List<TreeNode> buildTreeNode(int empId) {
		List<TreeNode> list = new ArrayList<TreeNode>();
		TeamDAO dao = new TeamDAO();
		// Selects active teams (useStatus 1) of type 1 for everyone, plus type-3 teams owned by
		// empId. They are sorted by type and then by code, so shared teams come before the
		// employee's own.
		String hql = "from org.britenor.cc.domain.Team as team"
				+ " where (team.teamType = 1"
				+ " and team.useStatus = 1"
				+ ") or (team.employee.id="
				+ empId
				+ " and team.teamType=3"
				+ " and team.useStatus=1"
				+ ") " + "order by teamType,code";
		List<Team> querylist = dao.queryByHQL(hql);
		for (Team element : querylist) {
			TreeNode node = new TreeNode();
			node.setId(String.valueOf(element.getId()));
			node.setName(element.getName());
			// Each group is a leaf, so the tree has exactly two levels.
			node.setIsParent(false);
			list.add(node);
		}
		return list;
	}
}
