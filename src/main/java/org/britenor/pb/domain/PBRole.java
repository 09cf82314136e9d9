/*
 * Maps a role row of cp_tbl_role: a string of the actions it grants and three Boolean flags, read
 * and written through the annotated getters.
 */
package org.britenor.pb.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Role of the PB (payment and budget) subsystem.
 */
@Entity
@Table(name = "cp_tbl_role", catalog = "stfoa")
public class PBRole implements java.io.Serializable {
	private static final long serialVersionUID = -2895953295271198873L;

	private Integer roleId;
	private String roleActions;
	private Boolean isContractAdmin;
	private Boolean isPayAdmin;
	private Boolean isCashier;

	/**
	 * No generator is declared, so the caller must set roleId before saving; two roles given the
	 * same id collide on the unique primary key.
	 */
	@Id
	@Column(name = "RoleID", unique = true, nullable = false)
	public Integer getRoleId() {
		return roleId;
	}
	public void setRoleId(Integer roleId) {
		this.roleId = roleId;
	}

	@Column(name = "RoleActions", length = 254)
	public String getRoleActions() {
		return roleActions;
	}
	public void setRoleActions(String roleActions) {
		this.roleActions = roleActions;
	}

	/**
	 * The flags are wrapper Booleans and can be null; test them with Boolean.TRUE.equals, since
	 * unboxing a null flag throws.
	 */
	@Column(name = "IsContractAdmin")
	public Boolean getIsContractAdmin() {
		return isContractAdmin;
	}
	public void setIsContractAdmin(Boolean isContractAdmin) {
		this.isContractAdmin = isContractAdmin;
	}

	@Column(name = "IsPayAdmin")
	public Boolean getIsPayAdmin() {
		return isPayAdmin;
	}
	public void setIsPayAdmin(Boolean isPayAdmin) {
		this.isPayAdmin = isPayAdmin;
	}

	@Column(name = "IsCashier")
	public Boolean getIsCashier() {
		return isCashier;
	}
	public void setIsCashier(Boolean isCashier) {
		this.isCashier = isCashier;
	}
}
