/*
 * Maps oa_tbl_vote_option in catalog stfoa to a JPA entity: each option row belongs to one
 * VoteItem through the non-null ItemId column and carries a name, an ordinal and a short flag.
 */
package org.britenor.oa.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;

@Entity
@Table(name = "oa_tbl_vote_option", catalog = "stfoa")
public class VoteOption implements java.io.Serializable {
	private static final long serialVersionUID = -3925200910607725341L;
	
	/**
	 * id has no generator, so callers assign it before persisting.
	 */
	private long id;
	private VoteItem item;
	private String optionName;
	private int optionNo;
	private short isOtherOption;
	
	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * LazyToOne FALSE disables the proxy, so loading an option also loads its VoteItem; an item
	 * must be set before saving.
	 */
	@LazyToOne(LazyToOneOption.FALSE)
	@ManyToOne
	@JoinColumn(name="ItemId",nullable=false)
	public VoteItem getItem() {
		return item;
	}
	public void setItem(VoteItem item) {
		this.item = item;
	}

	@Column(name = "OptionName", nullable = false, length = 100)
	public String getOptionName() {
		return optionName;
	}
	public void setOptionName(String optionName) {
		this.optionName = optionName;
	}

	@Column(name = "OptionNo", nullable = false)
	public int getOptionNo() {
		return optionNo;
	}
	public void setOptionNo(int optionNo) {
		this.optionNo = optionNo;
	}

	/**
	 * IsOtherOption is a primitive short, so an option whose flag is never set explicitly is saved
	 * with 0.
	 */
	@Column(name = "IsOtherOption", nullable = false)
	public short getIsOtherOption() {
		return isOtherOption;
	}
	public void setIsOtherOption(short isOtherOption) {
		this.isOtherOption = isOtherOption;
	}
}
