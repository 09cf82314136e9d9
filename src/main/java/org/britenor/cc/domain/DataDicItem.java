/*
 * Maps a data dictionary item in the stfoa catalog. It owns the many-to-one link to its
 * DataDicGroup through the GroupID column, and the database assigns itemId on insert.
 */
package org.britenor.cc.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Item of a data-dictionary group.
 */
@Entity
@Table(name = "oa_tbl_datadicitem", catalog = "stfoa")
public class DataDicItem implements java.io.Serializable {
	private static final long serialVersionUID = 1896233172027427624L;

	private Integer itemId;
	private String itemName;
	private Short useStatus;
	private DataDicGroup dataDicGroup;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ItemID", unique = true, nullable = false)
	public Integer getItemId() {
		return itemId;
	}
	public void setItemId(Integer itemId) {
		this.itemId = itemId;
	}

	@Column(name = "ItemName", length = 100)
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	@Column(name = "UseStatus")
	public Short getUseStatus() {
		return useStatus;
	}
	public void setUseStatus(Short useStatus) {
		this.useStatus = useStatus;
	}

	/**
	 * This side owns the foreign key: setting dataDicGroup is what writes GroupID, while the
	 * group's item set only reflects it on the next load. The group is fetched lazily, so reading
	 * its fields after the Hibernate session closes fails.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "GroupID")
	public DataDicGroup getDataDicGroup() {
		return dataDicGroup;
	}
	public void setDataDicGroup(DataDicGroup dataDicGroup) {
		this.dataDicGroup = dataDicGroup;
	}
}
