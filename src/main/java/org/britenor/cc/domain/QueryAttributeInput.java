/*
 * Maps the input-method table of the custom query feature in the stfoa catalog, exposing only its
 * id column.
 */
package org.britenor.cc.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 自定义查询属性输入方式
 */
@Entity
@Table(name = "hr_tbl_query_attributeinput", catalog = "stfoa")
public class QueryAttributeInput implements Serializable {

	private static final long serialVersionUID = -2686936389735124656L;

	private Integer inputId; // 输入方式ID

	public QueryAttributeInput() {
	}

	/**
	 * No strategy is given, so the persistence provider picks how inputId is generated; a new
	 * instance holds null until it is saved.
	 */
	@Id
	@GeneratedValue
	@Column(name = "InputId", unique = true, nullable = false)
	public Integer getInputId() {
		return this.inputId;
	}

	public void setInputId(Integer inputId) {
		this.inputId = inputId;
	}
}
