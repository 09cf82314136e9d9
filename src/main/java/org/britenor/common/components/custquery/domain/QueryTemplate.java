/*
 * Holds a template's query items and orderings. Both lists start empty, and the getters return the
 * fields themselves, not copies.
 */
package org.britenor.common.components.custquery.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询模板（转成JSON给前端）：条件项及排序项
 */
public class QueryTemplate {

	private List<QueryItem> items = new ArrayList<QueryItem>();
	private List<OrderBy> orderbys = new ArrayList<OrderBy>();

	public QueryTemplate() {
	}

	public List<QueryItem> getItems() {
		return items;
	}

	public void setItems(List<QueryItem> items) {
		this.items = items;
	}

	public List<OrderBy> getOrderbys() {
		return orderbys;
	}

	public void setOrderbys(List<OrderBy> orderbys) {
		this.orderbys = orderbys;
	}
}
