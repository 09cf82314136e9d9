package org.britenor.common.components.flowchart.vml.expand;

import java.util.ArrayList;
import java.util.List;

/**
 * 展开流程图的根: the sender (id, name) and the first steps; type holds the highest node number
 * given so far, from which new nodes are numbered on.
 */
public class Root implements java.io.Serializable {
	private static final long serialVersionUID = 5630167010893962131L;

	private String id;
	private String name;
	private String type;
	private List<Node> nodes = new ArrayList<Node>();

	/**
	 * 按编号查找节点, searching the whole tree; null when no node has this number.
	 */
	public Node findNode(String number) {
		return findNode(nodes, number);
	}

	/**
	 * Depth-first in list order: a node is checked before its children, so the first match in that
	 * order is returned. Null entries are skipped.
	 */
	private Node findNode(List<Node> nodes, String number) {
		for (Node node : nodes) {
			if (node == null) {
				continue;
			}
			// A null number throws NullPointerException. A node whose own number is null never
			// matches.
			if (number.equals(node.getNumber())) {
				return node;
			}
			Node found = findNode(node.getNodes(), number);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * 按流转字符串查找节点: trackStr is the type letter and id, e.g. "P5" or "D3"; the first such node
	 * of the tree, or null.
	 */
	public Node findNodeByTrackStr(String trackStr) {
		return findNodeByTrackStr(nodes, trackStr);
	}

	private Node findNodeByTrackStr(List<Node> nodes, String trackStr) {
		for (Node node : nodes) {
			if (node == null) {
				continue;
			}
			// Type and id are joined with no separator, e.g. type "D" and id "3" match "D3".
			if (trackStr.equals(node.getType() + node.getId())) {
				return node;
			}
			Node found = findNodeByTrackStr(node.getNodes(), trackStr);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * 节点中是否含有该员工: a person node with this id, or a group node listing it among its
	 * members, anywhere below the given nodes.
	 */
	public boolean isContainsEmp(List<Node> nodes, String empId) {
		// Person nodes match on their id alone. Members are only read on nodes of other types.
		for (Node node : nodes) {
			if (node == null) {
				continue;
			}
			if ("P".equals(node.getType())) {
				if (empId.equals(node.getId())) {
					return true;
				}
			} else if (node.getMembers() != null) {
				// members is a comma-separated list, and the blanks around each entry are ignored:
				// "1, 2" holds "2".
				for (String member : node.getMembers().split(",")) {
					if (empId.equals(member.trim())) {
						return true;
					}
				}
			}
			// Children are searched whether or not this node matched.
			if (isContainsEmp(node.getNodes(), empId)) {
				return true;
			}
		}
		return false;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public List<Node> getNodes() {
		return nodes;
	}
	public void setNodes(List<Node> nodes) {
		this.nodes = nodes;
	}
}
