/*
 * Maps a selling corporation row of the stfoa catalog, with code, name and status, which Hibernate
 * reads and writes through the annotated getters.
 */
package org.britenor.cc.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Selling corporation of the company, the seller of a CRM contract.
 */
@Entity
@Table(name = "oa_tbl_sellcorp", catalog = "stfoa")
public class SellCorp implements java.io.Serializable {
	private static final long serialVersionUID = 7256018735411419465L;

	/**
	 * Assigned by the database on insert, so a new corporation holds null here until it is saved.
	 * Department keeps a SellCorpID column of its own that holds this kind of value.
	 */
	private Long sellCorpId;
	private String corpCode;
	private String corpName;
	private Short useStatus;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "SellCorpID", unique = true, nullable = false)
	public Long getSellCorpId() {
		return sellCorpId;
	}
	public void setSellCorpId(Long sellCorpId) {
		this.sellCorpId = sellCorpId;
	}

	@Column(name = "CorpCode", length = 50)
	public String getCorpCode() {
		return corpCode;
	}
	public void setCorpCode(String corpCode) {
		this.corpCode = corpCode;
	}

	@Column(name = "CorpName", length = 100)
	public String getCorpName() {
		return corpName;
	}
	public void setCorpName(String corpName) {
		this.corpName = corpName;
	}

	@Column(name = "UseStatus")
	public Short getUseStatus() {
		return useStatus;
	}
	public void setUseStatus(Short useStatus) {
		this.useStatus = useStatus;
	}
}
