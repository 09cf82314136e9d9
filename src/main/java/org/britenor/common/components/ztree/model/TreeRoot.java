/*
 * Same shape as TreeNode without code and paramMap. Its children are TreeNode objects, so every
 * level below the root is built from TreeNode.
 */
package org.britenor.common.components.ztree.model;

import java.util.ArrayList;
import java.util.List;

/**
 * zTree 树根: the top node of a tree that the builders return; fastjson turns it into a zTree
 * node holding its children.
 */
public class TreeRoot {

	private String id;

	private String name;

	private String icon;

	private String iconOpen;

	private String iconClose;

	/**
	 * Read through getIsParent, so the serialized property is named isParent, the key zTree
	 * expects.
	 */
	private boolean isParent;

	private boolean open;

	/**
	 * Starts as an empty list so children can be added through getChildren directly; setChildren
	 * swaps the whole list.
	 */
	private List<TreeNode> children = new ArrayList<TreeNode>();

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
}
