/*
 * Maps one row of oa_tbl_vote_item through JPA property access: because @Id sits on getId,
 * Hibernate reads and writes every column through these getters and setters, so changing a getter
 * changes what is stored. Each item points to its Vote through the required VoteId column. It owns
 * a set of VoteOption rows that are saved, updated and deleted together with it.
 */
package org.britenor.oa.domain;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;

/**
 * Entity for oa_tbl_vote_item: one question of a Vote, with its VoteOptions.
 */
@Entity
@Table(name = "oa_tbl_vote_item", catalog = "stfoa")
public class VoteItem implements java.io.Serializable {
	private static final long serialVersionUID = 308827339218829782L;

	/**
	 * No generator is declared, so the id must be assigned before the first save; if it never is,
	 * the primitive default 0 is written as the key.
	 */
	private long id;
	private Vote vote;
	private int itemNo;
	private String itemName;
	private int maxSelectNum;
	private short selectType;
	private short haveOtherItem;
	private Set<VoteOption> options = new HashSet<VoteOption>();

	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Lazy fetch loads the Vote only on first access, which needs an open Hibernate session;
	 * VoteId is not null, so vote must be set before insert.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "VoteId", nullable = false)
	public Vote getVote() {
		return vote;
	}
	public void setVote(Vote vote) {
		this.vote = vote;
	}

	@Column(name = "ItemNo")
	public int getItemNo() {
		return itemNo;
	}
	public void setItemNo(int itemNo) {
		this.itemNo = itemNo;
	}

	@Column(name = "ItemName", length = 200)
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	@Column(name = "MaxSelectNum")
	public int getMaxSelectNum() {
		return maxSelectNum;
	}
	public void setMaxSelectNum(int maxSelectNum) {
		this.maxSelectNum = maxSelectNum;
	}

	@Column(name = "SelectType")
	public short getSelectType() {
		return selectType;
	}
	public void setSelectType(short selectType) {
		this.selectType = selectType;
	}

	@Column(name = "HaveOtherItem")
	public short getHaveOtherItem() {
		return haveOtherItem;
	}
	public void setHaveOtherItem(short haveOtherItem) {
		this.haveOtherItem = haveOtherItem;
	}

	/**
	 * mappedBy makes VoteOption.item the owning side, so an option's row is linked only when its
	 * item property is set; adding it to this set alone leaves its foreign key unset. Loaded
	 * options come back sorted by optionNo, while a new item's HashSet keeps no order.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "item")
	@Cascade({ CascadeType.SAVE_UPDATE, CascadeType.DELETE })
	@OrderBy("optionNo")
	public Set<VoteOption> getOptions() {
		return options;
	}
	public void setOptions(Set<VoteOption> options) {
		this.options = options;
	}
}
