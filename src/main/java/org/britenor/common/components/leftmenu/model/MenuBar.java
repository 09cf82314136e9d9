package org.britenor.common.components.leftmenu.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 左侧菜单栏: one bar of the left menu with its items.
 */
public class MenuBar {

	private Integer id;

	private String name;

	/**
	 * Starts empty and has no setter, so items are added through getItems.
	 */
	private List<MenuItem> items = new ArrayList<MenuItem>();

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<MenuItem> getItems() {
		return items;
	}
}
