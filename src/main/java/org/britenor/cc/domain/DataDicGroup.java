/*
 * Maps a data dictionary group in the stfoa catalog, together with the inverse side of its
 * one-to-many link to DataDicItem. The group's id is not generated, so the caller must set groupId
 * before saving.
 */
package org.britenor.cc.domain;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * Group of the data dictionary, holding its items.
 */
@Entity
@Table(name = "oa_tbl_datadicgroup", catalog = "stfoa")
public class DataDicGroup implements java.io.Serializable {
	private static final long serialVersionUID = 3208283974859680904L;

	private Integer groupId;
	private String groupName;
	/**
	 * Starts as an empty set, so a new group never returns null here. Because this is the inverse
	 * side, adding an item to this set writes nothing; the item's dataDicGroup must be set for
	 * GroupID to change.
	 */
	private Set<DataDicItem> dataDicItems = new HashSet<DataDicItem>(0);

	@Id
	@Column(name = "GroupID", unique = true, nullable = false)
	public Integer getGroupId() {
		return groupId;
	}
	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	@Column(name = "GroupName", length = 100)
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	@OneToMany(fetch = FetchType.LAZY, mappedBy = "dataDicGroup")
	public Set<DataDicItem> getDataDicItems() {
		return dataDicItems;
	}
	public void setDataDicItems(Set<DataDicItem> dataDicItems) {
		this.dataDicItems = dataDicItems;
	}
}
