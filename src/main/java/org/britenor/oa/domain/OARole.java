/*
 * Maps oa_tbl_role in catalog stfoa to a JPA entity describing one role: name, description and
 * code strings, action and link strings, a status and six Boolean flags. State is accessed through
 * the annotated getters, and the class holds no logic. How the action and link strings are
 * interpreted is decided by the code that reads them.
 */
package org.britenor.oa.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "oa_tbl_role", catalog = "stfoa")
public class OARole implements java.io.Serializable {
	private static final long serialVersionUID = -3945697044055538357L;
	
	/**
	 * Every field uses a wrapper type, so a freshly constructed role returns null from each getter
	 * rather than 0 or false. A caller that unboxes an unset flag, for example in an if condition,
	 * throws NullPointerException.
	 */
	private Integer roleId;
	private String roleName;
	private String roleDesc;
	private String roleActions;
	private String roleCode;
	private String roleLinks;
	private Short roleStatus;
	private String systemLinks;
	private Boolean webmailSendable;
	private Boolean isAllowCollaborateAttach;
	private Boolean isAllowNoticeAttach;
	private Boolean isDocAdmin;
	private Boolean isAllowIMAttach;
	private Boolean webmailFetchable;
	
	/**
	 * roleId is an Integer with no generator, so it must be assigned before persisting; a role
	 * with a null id cannot be saved.
	 */
	@Id
	@Column(name = "RoleID", unique = true, nullable = false)
	public Integer getRoleId() {
		return roleId;
	}
	public void setRoleId(Integer roleId) {
		this.roleId = roleId;
	}

	@Column(name = "RoleName", nullable = false, length = 50)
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
	 * RoleActions, RoleCode and RoleLinks are non-nullable with limits of 254, 20 and 200
	 * characters. Nothing here trims longer values, so the database decides whether they fail or
	 * are cut.
	 */
	@Column(name = "RoleActions", nullable = false, length = 254)
	public String getRoleActions() {
		return roleActions;
	}
	public void setRoleActions(String roleActions) {
		this.roleActions = roleActions;
	}

	@Column(name = "RoleCode", nullable = false, length = 20)
	public String getRoleCode() {
		return roleCode;
	}
	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}

	@Column(name = "RoleLinks", nullable = false, length = 200)
	public String getRoleLinks() {
		return roleLinks;
	}
	public void setRoleLinks(String roleLinks) {
		this.roleLinks = roleLinks;
	}

	@Column(name = "RoleStatus", nullable = false)
	public Short getRoleStatus() {
		return roleStatus;
	}
	public void setRoleStatus(Short roleStatus) {
		this.roleStatus = roleStatus;
	}

	@Column(name = "SystemLinks", length = 400)
	public String getSystemLinks() {
		return systemLinks;
	}
	public void setSystemLinks(String systemLinks) {
		this.systemLinks = systemLinks;
	}

	/**
	 * Each of the six Boolean columns from here down is non-nullable, so every flag has to be set
	 * to true or false before the role is saved.
	 */
	@Column(name = "WebmailSendable", nullable = false)
	public Boolean getWebmailSendable() {
		return webmailSendable;
	}
	public void setWebmailSendable(Boolean webmailSendable) {
		this.webmailSendable = webmailSendable;
	}

	@Column(name = "IsAllowCollaborateAttach", nullable = false)
	public Boolean getIsAllowCollaborateAttach() {
		return isAllowCollaborateAttach;
	}
	public void setIsAllowCollaborateAttach(Boolean isAllowCollaborateAttach) {
		this.isAllowCollaborateAttach = isAllowCollaborateAttach;
	}

	@Column(name = "IsAllowNoticeAttach", nullable = false)
	public Boolean getIsAllowNoticeAttach() {
		return isAllowNoticeAttach;
	}
	public void setIsAllowNoticeAttach(Boolean isAllowNoticeAttach) {
		this.isAllowNoticeAttach = isAllowNoticeAttach;
	}

	@Column(name = "IsDocAdmin", nullable = false)
	public Boolean getIsDocAdmin() {
		return isDocAdmin;
	}
	public void setIsDocAdmin(Boolean isDocAdmin) {
		this.isDocAdmin = isDocAdmin;
	}

	@Column(name = "IsAllowIMAttach", nullable = false)
	public Boolean getIsAllowIMAttach() {
		return isAllowIMAttach;
	}
	public void setIsAllowIMAttach(Boolean isAllowIMAttach) {
		this.isAllowIMAttach = isAllowIMAttach;
	}

	@Column(name = "WebmailFetchable", nullable = false)
	public Boolean getWebmailFetchable() {
		return webmailFetchable;
	}
	public void setWebmailFetchable(Boolean webmailFetchable) {
		this.webmailFetchable = webmailFetchable;
	}
}
