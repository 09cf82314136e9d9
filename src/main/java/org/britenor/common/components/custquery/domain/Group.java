/*
 * A plain bean for one group on a query page: id, code, name, and its attributes in list order.
 * The list starts empty rather than null.
 */
package org.britenor.common.components.custquery.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询页面的属性分组
 */
public class Group {

	private Integer groupId;
	private String groupCode;
	private String groupName;
	/**
	 * Starting empty lets attributes be added without a null check. setAttributes replaces the
	 * list and may set it to null.
	 */
	private List<Attribute> attributes = new ArrayList<Attribute>();

	public Group() {
	}

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Returns the field itself, so changes made through it change this group.
	 */
	public List<Attribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}
}
