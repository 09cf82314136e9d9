/*
 * Maps a custom query template of the stfoa catalog, together with its condition items and sort
 * entries. Both are lazy inverse one-to-many sets, and the owning side is each child's template
 * property.
 */
package org.britenor.cc.domain;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

/**
 * 自定义查询模板
 */
@Entity
@Table(name = "hr_tbl_query_template", catalog = "stfoa")
public class QueryTemplate implements Serializable {

	private static final long serialVersionUID = 3554032214955063936L;

	private Integer templateId; // 查询模板ID
	private Set<QueryTemplateItem> templateItems = new HashSet<QueryTemplateItem>(0); // 条件项
	private Set<QueryTemplateOrderBy> orderbys = new HashSet<QueryTemplateOrderBy>(0); // 排序项

	public QueryTemplate() {
	}

	@Id
	@GeneratedValue
	@Column(name = "TemplateId", unique = true, nullable = false)
	public Integer getTemplateId() {
		return this.templateId;
	}

	public void setTemplateId(Integer templateId) {
		this.templateId = templateId;
	}

	/**
	 * Items come back in itemNo order when loaded from the database. Both sets start empty, and
	 * adding a child here writes nothing on its own, since the child's template reference sets the
	 * foreign key.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "template")
	@OrderBy("itemNo")
	public Set<QueryTemplateItem> getTemplateItems() {
		return this.templateItems;
	}

	public void setTemplateItems(Set<QueryTemplateItem> templateItems) {
		this.templateItems = templateItems;
	}

	/**
	 * Sort entries come back in orderbyId order when loaded; a set filled in memory keeps no
	 * order.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "template")
	@OrderBy("orderbyId")
	public Set<QueryTemplateOrderBy> getOrderbys() {
		return this.orderbys;
	}

	public void setOrderbys(Set<QueryTemplateOrderBy> orderbys) {
		this.orderbys = orderbys;
	}
}
