/*
 * Maps a custom query attribute type of the stfoa catalog, with its code, name and the conditions
 * that apply to it. The conditions are the inverse side of a one-to-many link owned by
 * QueryTypeCondition's attributeType property; they are loaded lazily and ordered by conditionId.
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
 * 自定义查询属性类型
 */
@Entity
@Table(name = "hr_tbl_query_attributetype", catalog = "stfoa")
public class QueryAttributeType implements Serializable {

	private static final long serialVersionUID = 1245092098244288009L;

	private Integer typeId; // 属性类型ID
	private String typeCode; // 属性类型代码
	private String typeName; // 属性类型名称
	/**
	 * Starts empty, so a new type never returns null here. Adding a condition to this set writes
	 * nothing, since only the condition's attributeType sets the foreign key.
	 */
	private Set<QueryTypeCondition> typeConditions = new HashSet<QueryTypeCondition>(0); // 该类型可用的查询条件

	public QueryAttributeType() {
	}

	@Id
	@GeneratedValue
	@Column(name = "TypeId", unique = true, nullable = false)
	public Integer getTypeId() {
		return this.typeId;
	}

	public void setTypeId(Integer typeId) {
		this.typeId = typeId;
	}

	@Column(name = "TypeCode", nullable = false, length = 20)
	public String getTypeCode() {
		return this.typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	@Column(name = "TypeName", nullable = false, length = 40)
	public String getTypeName() {
		return this.typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	/**
	 * The order is applied when Hibernate loads the collection from the database; a set filled in
	 * memory keeps no order.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "attributeType")
	@OrderBy("conditionId")
	public Set<QueryTypeCondition> getTypeConditions() {
		return this.typeConditions;
	}

	public void setTypeConditions(Set<QueryTypeCondition> typeConditions) {
		this.typeConditions = typeConditions;
	}
}
