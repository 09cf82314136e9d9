/*
 * Maps a custom query attribute group of the stfoa catalog, with its code, name, member attributes
 * and status, all declared not null. The member attributes are kept in one string column rather
 * than as a mapped relation.
 */
package org.britenor.cc.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 自定义查询属性分组
 */
@Entity
@Table(name = "hr_tbl_query_group", catalog = "stfoa")
public class QueryGroup implements Serializable {

	private static final long serialVersionUID = -3140292893926281232L;

	private Integer groupId; // 分组ID
	private String groupCode; // 分组代码
	private String groupName; // 分组名称
	private String attributeString; // 分组的属性ID，逗号分隔
	private Short useStatus; // 使用状态，0:使用

	public QueryGroup() {
	}

	@Id
	@GeneratedValue
	@Column(name = "GroupId", unique = true, nullable = false)
	public Integer getGroupId() {
		return this.groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	@Column(name = "GroupCode", nullable = false, length = 20)
	public String getGroupCode() {
		return this.groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	@Column(name = "GroupName", nullable = false, length = 40)
	public String getGroupName() {
		return this.groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Limited to 400 characters in the schema. Nothing in this class splits the string or checks
	 * that each listed attribute exists; callers parse it themselves.
	 */
	@Column(name = "AttributeString", nullable = false, length = 400)
	public String getAttributeString() {
		return this.attributeString;
	}

	public void setAttributeString(String attributeString) {
		this.attributeString = attributeString;
	}

	/**
	 * Declared not null, so a group saved without a status is rejected.
	 */
	@Column(name = "UseStatus", nullable = false)
	public Short getUseStatus() {
		return this.useStatus;
	}

	public void setUseStatus(Short useStatus) {
		this.useStatus = useStatus;
	}
}
