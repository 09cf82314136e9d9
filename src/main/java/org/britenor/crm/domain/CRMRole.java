/*
 * Maps one row of crm_tbl_role in the stfoa catalog to a role object through JPA annotations. The
 * annotations sit on the getters, and @Id is on getRoleId, so the persistence provider reads and
 * writes state through the getter and setter pairs rather than the fields. The role carries a
 * name, code, status, four text columns and four boolean flags. The class does no work beyond
 * storing these values.
 */
package org.britenor.crm.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * CRM related role information
 */
@Entity
@Table(name = "crm_tbl_role", catalog = "stfoa")
public class CRMRole implements Serializable {
	private static final long serialVersionUID = -4983585209525946747L;
	/**
	 * Id
	 */
	private Integer roleId;
	/**
	 * Role name
	 */
	private String roleName;
	/**
	 * description
	 */
	private String roleDesc;
	/**
	 * role code
	 */
	private String roleCode;
	/**
	 * role status
	 */
	private Short roleStatus;
	/**
	 * role actions
	 */
	private String roleActions;
	/**
	 * focus actions
	 */
	private String focusActions;
	/**
	 * customer links
	 */
	private String customerLinks;
	/**
	 * contact links
	 */
	private String contactLinks;
	/**
	 * whether it is contract administrator
	 */
	private Boolean isContractAdmin;
	/**
	 * whether it is cashier
	 */
	private Boolean isCashier;
	/**
	 * whether it is CS
	 */
	private Boolean isCS;
	/**
	 * whether it is Sales
	 */
	private Boolean isSales;
	
	/**
	 * No generator is declared, so the caller assigns the id before saving. The Integer wrapper
	 * lets a new, unsaved role hold null instead of 0.
	 */
	@Id
	@Column(name = "RoleID", unique = true, nullable = false)
	public Integer getRoleId() {
		return roleId;
	}
	public void setRoleId(Integer roleId) {
		this.roleId = roleId;
	}
	@Column(name = "RoleName", nullable = false, length = 100)
	public String getRoleName() {
		return roleName;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	@Column(name = "RoleDesc", length = 400)
	public String getRoleDesc() {
		return roleDesc;
	}
	public void setRoleDesc(String roleDesc) {
		this.roleDesc = roleDesc;
	}
	/**
	 * The code is required and capped at 20 characters, so a longer value will not fit the column.
	 */
	@Column(name = "RoleCode", nullable = false, length = 20)
	public String getRoleCode() {
		return roleCode;
	}
	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}
	/**
	 * Status is a Short wrapper, so a new role starts with null here even though the column is
	 * mapped non-null. Set a status before saving.
	 */
	@Column(name = "RoleStatus", nullable = false)
	public Short getRoleStatus() {
		return roleStatus;
	}
	public void setRoleStatus(Short roleStatus) {
		this.roleStatus = roleStatus;
	}
	/**
	 * RoleActions, FocusActions, ContactLinks and CustomerLinks are each required text columns of
	 * up to 200 characters. This class stores them as strings and does not parse them.
	 */
	@Column(name = "RoleActions", nullable = false, length = 200)
	public String getRoleActions() {
		return roleActions;
	}
	public void setRoleActions(String roleActions) {
		this.roleActions = roleActions;
	}
	/**
	 * This flag, like the other three, is a Boolean wrapper that is null on a new role but mapped
	 * non-null. Set it to true or false before the role is saved.
	 */
	@Column(name = "IsContractAdmin", nullable = false)
	public Boolean getIsContractAdmin() {
		return isContractAdmin;
	}
	public void setIsContractAdmin(Boolean isContractAdmin) {
		this.isContractAdmin = isContractAdmin;
	}
	@Column(name = "IsCashier", nullable = false)
	public Boolean getIsCashier() {
		return isCashier;
	}
	public void setIsCashier(Boolean isCashier) {
		this.isCashier = isCashier;
	}
	@Column(name = "FocusActions", nullable = false, length = 200)
	public String getFocusActions() {
		return focusActions;
	}
	public void setFocusActions(String focusActions) {
		this.focusActions = focusActions;
	}
	@Column(name = "ContactLinks", nullable = false, length = 200)
	public String getContactLinks() {
		return contactLinks;
	}
	public void setContactLinks(String contactLinks) {
		this.contactLinks = contactLinks;
	}
	@Column(name = "CustomerLinks", nullable = false, length = 200)
	public String getCustomerLinks() {
		return customerLinks;
	}
	public void setCustomerLinks(String customerLinks) {
		this.customerLinks = customerLinks;
	}
	@Column(name = "IsCS", nullable = false)
	public Boolean getIsCS() {
		return isCS;
	}
	public void setIsCS(Boolean isCS) {
		this.isCS = isCS;
	}
	@Column(name = "IsSales", nullable = false)
	public Boolean getIsSales() {
		return isSales;
	}
	public void setIsSales(Boolean isSales) {
		this.isSales = isSales;
	}
}
