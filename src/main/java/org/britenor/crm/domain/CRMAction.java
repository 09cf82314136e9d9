/*
 * Maps one function entry of crm_tbl_action. Entries form a tree through parentId, with 0 at the
 * top. Hibernate reads the annotations on the getters, so the mapping follows these accessors
 * rather than the fields.
 */
package org.britenor.crm.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * CRM function (menu action) information
 */
@Entity
@Table(name = "crm_tbl_action", catalog = "stfoa")
public class CRMAction implements Serializable {
	private static final long serialVersionUID = 3866930516271420538L;
	/**
	 * action id
	 */
	private Integer actionId;
	/**
	 * parent action id, 0 for top level
	 */
	private Integer parentId;
	/**
	 * action code
	 */
	private String actionCode;
	/**
	 * action name
	 */
	private String actionName;
	/**
	 * action URL
	 */
	private String actionUrl;
	/**
	 * help text file name
	 */
	private String helpTextFileName;
	/**
	 * help course file name
	 */
	private String helpCourseFileName;

	/**
	 * The database assigns the key on insert (IDENTITY), so actionId stays null until the entity
	 * is saved. A role's action list as built by TreeUtil can be tested against it with
	 * indexOf("," + actionId + ","), which matches whole ids only.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ActionId", unique = true, nullable = false)
	public Integer getActionId() {
		return actionId;
	}
	public void setActionId(Integer actionId) {
		this.actionId = actionId;
	}
	/**
	 * An Integer, yet the column is not nullable: set it, using 0 for a top-level entry, before
	 * saving.
	 */
	@Column(name = "ParentId", nullable = false)
	public Integer getParentId() {
		return parentId;
	}
	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}
	/**
	 * No unique constraint is declared on the code, so two entries may share one.
	 */
	@Column(name = "ActionCode", nullable = false, length = 20)
	public String getActionCode() {
		return actionCode;
	}
	public void setActionCode(String actionCode) {
		this.actionCode = actionCode;
	}
	@Column(name = "ActionName", nullable = false, length = 100)
	public String getActionName() {
		return actionName;
	}
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}
	@Column(name = "ActionUrl", length = 200)
	public String getActionUrl() {
		return actionUrl;
	}
	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}
	@Column(name = "HelpTextFileName", length = 200)
	public String getHelpTextFileName() {
		return helpTextFileName;
	}
	public void setHelpTextFileName(String helpTextFileName) {
		this.helpTextFileName = helpTextFileName;
	}
	@Column(name = "HelpCourseFileName", length = 200)
	public String getHelpCourseFileName() {
		return helpCourseFileName;
	}
	public void setHelpCourseFileName(String helpCourseFileName) {
		this.helpCourseFileName = helpCourseFileName;
	}
}
