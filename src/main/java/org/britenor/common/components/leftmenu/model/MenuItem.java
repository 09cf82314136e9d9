package org.britenor.common.components.leftmenu.model;

/**
 * 左侧菜单项: one entry of a menu bar, a page with its icon.
 */
public class MenuItem {

	private Integer id;

	private String name;

	/**
	 * The page address is stored as given; nothing here checks or escapes it.
	 */
	private String url;

	private String icon;

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
