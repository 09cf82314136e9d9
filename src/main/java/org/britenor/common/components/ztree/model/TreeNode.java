/*
 * Mutable bean with a getter and setter for each field, which is what the JSON serializer reads.
 * Nodes nest through children, so a tree is built by adding nodes to a parent's list.
 */
package org.britenor.common.components.ztree.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * zTree 树节点: fastjson turns it into a node of the zTree JS widget (id, name, icon, iconOpen,
 * iconClose, isParent, open, children) with the code and paramMap the pages read.
 */
public class TreeNode {

	private String id;

	private String code;

	private String name;

	private String icon;

	private String iconOpen;

	private String iconClose;

	/**
	 * Read through getIsParent, so bean serializers name the property isParent, the key zTree
	 * reads, instead of parent.
	 */
	private boolean isParent;

	private boolean open;

	/**
	 * Starts as an empty list so children can be added through getChildren without a null check;
	 * setChildren replaces the list outright, and a null passed there makes getChildren return
	 * null.
	 */
	private List<TreeNode> children = new ArrayList<TreeNode>();

	/**
	 * Starts empty; getParamMap returns this live map, so values put through it change this node.
	 */
	private Map<String, String> paramMap = new HashMap<String, String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIconOpen() {
		return iconOpen;
	}

	public void setIconOpen(String iconOpen) {
		this.iconOpen = iconOpen;
	}

	public String getIconClose() {
		return iconClose;
	}

	public void setIconClose(String iconClose) {
		this.iconClose = iconClose;
	}

	public boolean getIsParent() {
		return isParent;
	}

	public void setIsParent(boolean isParent) {
		this.isParent = isParent;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public List<TreeNode> getChildren() {
		return children;
	}

	public void setChildren(List<TreeNode> children) {
		this.children = children;
	}

	public Map<String, String> getParamMap() {
		return paramMap;
	}

	public void setParamMap(Map<String, String> paramMap) {
		this.paramMap = paramMap;
	}
}
