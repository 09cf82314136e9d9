/*
 * Maps one sort entry of a saved query template as a JPA entity. It holds the attribute to sort
 * on, stored as a bare id, and a short sort type, and it links to its template through a required
 * lazy many-to-one.
 */
package org.britenor.cc.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "hr_tbl_query_templateorderby", catalog = "stfoa")
public class QueryTemplateOrderBy implements Serializable {

	private static final long serialVersionUID = 2295572590962177370L;
	private Integer orderbyId;
	/**
	 * A plain id rather than a QueryAttribute relation, so the attribute and its script are not
	 * loaded with this row.
	 */
	private Integer attributeId;
	private QueryTemplate template;
	private Short sortType;

	public QueryTemplateOrderBy() {
	}

	@Id
	@GeneratedValue
	@Column(name = "OrderbyId", unique = true, nullable = false)
	public Integer getOrderbyId() {
		return this.orderbyId;
	}

	public void setOrderbyId(Integer orderbyId) {
		this.orderbyId = orderbyId;
	}

	@Column(name = "AttributeId", nullable = false)
	public Integer getAttributeId() {
		return this.attributeId;
	}

	public void setAttributeId(Integer attributeId) {
		this.attributeId = attributeId;
	}

	/**
	 * TemplateId is required, and the template is loaded only when first used.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "TemplateId", nullable = false)
	public QueryTemplate getTemplate() {
		return this.template;
	}

	public void setTemplate(QueryTemplate queryTemplate) {
		this.template = queryTemplate;
	}

	/**
	 * Stored as given; no allowed values are checked here.
	 */
	@Column(name = "SortType", nullable = false)
	public Short getSortType() {
		return this.sortType;
	}

	public void setSortType(Short sortType) {
		this.sortType = sortType;
	}
}
