/*
 * Maps a provider row of the stfoa catalog with a name and bank details, accessed by Hibernate
 * through its annotated getters. The database assigns the id on insert. Unlike the other reference
 * entities here, no UseStatus column is mapped.
 */
package org.britenor.cc.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Provider (supplier), the seller of a PB contract.
 */
@Entity
@Table(name = "oa_tbl_provider", catalog = "stfoa")
public class Provider implements java.io.Serializable {
	private static final long serialVersionUID = 1111332809916467859L;

	private Long id;
	private String name;
	private String bank;
	private String bankAccount;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ProviderID", unique = true, nullable = false)
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "Name", length = 100)
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "Bank", length = 100)
	public String getBank() {
		return bank;
	}
	public void setBank(String bank) {
		this.bank = bank;
	}

	/**
	 * The account number is text, so leading zeros and separators are kept as entered, up to 50
	 * characters in the schema.
	 */
	@Column(name = "BankAccount", length = 50)
	public String getBankAccount() {
		return bankAccount;
	}
	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}
}
