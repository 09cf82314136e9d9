/*
 * Maps one attribute that a stored query can filter or sort on. It holds a code and display name,
 * a type reached through a lazy many-to-one link, a category id, an adapter name, and the script
 * text that QueryTemplateItem writes into its generated HQL and expression strings. Three short
 * flags record whether the attribute is in use, sortable and queryable.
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
@Table(name = "hr_tbl_query_attribute", catalog = "stfoa")
public class QueryAttribute implements Serializable {

	private static final long serialVersionUID = 7765271910278027193L;
	private Integer attributeId;
	private String attributeCode;
	private String attributeName;
	private QueryAttributeType attributeType;
	/**
	 * A bare id column, not a relation, so no category entity is loaded with the attribute.
	 */
	private Integer categoryId;
	/**
	 * Required, up to 100 characters, and stored as text; this class does not resolve it.
	 */
	private String attributeValueAdapter;
	/**
	 * QueryTemplateItem.toHQL and toEXP use this text unchanged as the left side of each
	 * condition, so it must be valid in both. toHQL also replaces a #DateFormat marker in it with
	 * a quoted date pattern. Limited to 100 characters.
	 */
	private String attributeScript;
	private Short useStatus;
	private Short isSortable;
	private Short isQueryable;

	public QueryAttribute() {
	}

	@Id
	@GeneratedValue
	@Column(name = "AttributeId", unique = true, nullable = false)
	public Integer getAttributeId() {
		return this.attributeId;
	}

	public void setAttributeId(Integer attributeId) {
		this.attributeId = attributeId;
	}

	@Column(name = "AttributeCode", nullable = false, length = 20)
	public String getAttributeCode() {
		return this.attributeCode;
	}

	public void setAttributeCode(String attributeCode) {
		this.attributeCode = attributeCode;
	}

	@Column(name = "AttributeName", nullable = false, length = 40)
	public String getAttributeName() {
		return this.attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	/**
	 * The TypeId foreign key is required, and the type is fetched only when first used rather than
	 * together with the attribute.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "TypeId", nullable = false)
	public QueryAttributeType getAttributeType() {
		return this.attributeType;
	}

	public void setAttributeType(QueryAttributeType queryAttributeType) {
		this.attributeType = queryAttributeType;
	}

	@Column(name = "CategoryId", nullable = false)
	public Integer getCategoryId() {
		return this.categoryId;
	}

	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}

	@Column(name = "AttributeValueAdapter", nullable = false, length = 100)
	public String getAttributeValueAdapter() {
		return this.attributeValueAdapter;
	}

	public void setAttributeValueAdapter(String attributeValueAdapter) {
		this.attributeValueAdapter = attributeValueAdapter;
	}

	@Column(name = "AttributeScript", nullable = false, length = 100)
	public String getAttributeScript() {
		return this.attributeScript;
	}

	public void setAttributeScript(String attributeScript) {
		this.attributeScript = attributeScript;
	}

	@Column(name = "UseStatus", nullable = false)
	public Short getUseStatus() {
		return this.useStatus;
	}

	public void setUseStatus(Short useStatus) {
		this.useStatus = useStatus;
	}

	@Column(name = "IsSortable", nullable = false)
	public Short getIsSortable() {
		return this.isSortable;
	}

	public void setIsSortable(Short isSortable) {
		this.isSortable = isSortable;
	}

	@Column(name = "IsQueryable", nullable = false)
	public Short getIsQueryable() {
		return this.isQueryable;
	}

	public void setIsQueryable(Short isQueryable) {
		this.isQueryable = isQueryable;
	}
}
