package org.britenor.common.components.flowchart.vml.expand;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 展开流程图的节点: one step of the tree (a person "P", department "D", title "I" or team "T")
 * with its member ids and its following steps.
 */
public class Node implements java.io.Serializable {
	private static final long serialVersionUID = -3551387283930276184L;

	private String id;
	private String name;
	private String members;
	private String number;
	private String type;
	/**
	 * The list of following steps starts empty, not null.
	 */
	private List<Node> nodes = new ArrayList<Node>();

	/**
	 * 转换为XML元素: a "node" element with this node's attributes and one child element per
	 * following step, as TrackParser.trackXMLToRoot reads it back.
	 */
	public Element toElement() {
		Element element = DocumentHelper.createElement("node");
		// dom4j drops an attribute whose value is null, so unset fields are simply left out.
		element.addAttribute("id", id);
		element.addAttribute("name", name);
		element.addAttribute("members", members);
		element.addAttribute("number", number);
		element.addAttribute("type", type);
		// Null entries are skipped. The nodes must form a tree, because a node reachable from
		// itself would recurse without end.
		for (Node node : nodes) {
			if (node != null) {
				element.add(node.toElement());
			}
		}
		return element;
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
	public String getMembers() {
		return members;
	}
	public void setMembers(String members) {
		this.members = members;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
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
