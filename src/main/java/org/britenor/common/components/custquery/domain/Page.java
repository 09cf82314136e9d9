/*
 * Holds a query page's groups and orderable items. Both lists start empty, and the getters return
 * the fields themselves.
 */
package org.britenor.common.components.custquery.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询页面（转成JSON给前端）：属性分组及可排序的属性
 */
public class Page {

	private List<Group> groups = new ArrayList<Group>();
	private List<OrderBy> orderbys = new ArrayList<OrderBy>();

	public Page() {
	}

	public List<Group> getGroups() {
		return groups;
	}

	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}

	public List<OrderBy> getOrderbys() {
		return orderbys;
	}

	public void setOrderbys(List<OrderBy> orderbys) {
		this.orderbys = orderbys;
	}
}
