/*
 * Maps one row of cp_tbl_action to a JPA entity. The mapping annotations sit on the getters, so
 * the provider reads and writes every field through these getters and setters rather than
 * directly. Rows link to one another by parentId, which lets them form a tree; only the id is
 * generated, and every other column is a plain value.
 */
package org.britenor.pb.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 付款审批系统功能（权限）实体
 */
@Entity
@Table(name = "cp_tbl_action", catalog = "stfoa")
public class PBAction implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after the class is recompiled; changing it
	 * makes copies serialized earlier fail to load.
	 */
	private static final long serialVersionUID = -1211411672062655465L;

	private Integer actionId; // 功能ID
	private Integer parentId; // 上级功能ID，顶级为0
	private String actionCode; // 功能编号，用于排序
	private String actionNameKey; // 功能名称的资源键
	private String actionUrl; // 功能地址
	private String helpTextFileName; // 帮助文本文件名
	private String helpCourseFileName; // 帮助教程文件名

	public PBAction() {
	}

	/**
	 * IDENTITY lets the database assign the id on insert, so a new action keeps a null id until
	 * its save has been flushed.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ActionId", unique = true, nullable = false)
	public Integer getActionId() {
		return this.actionId;
	}

	public void setActionId(Integer actionId) {
		this.actionId = actionId;
	}

	@Column(name = "ParentId")
	public Integer getParentId() {
		return this.parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	/**
	 * These lengths bound the columns: a code over 20 characters, a name key over 100 or a URL
	 * over 200 no longer fits.
	 */
	@Column(name = "ActionCode", length = 20)
	public String getActionCode() {
		return this.actionCode;
	}

	public void setActionCode(String actionCode) {
		this.actionCode = actionCode;
	}

	@Column(name = "ActionNameKey", length = 100)
	public String getActionNameKey() {
		return this.actionNameKey;
	}

	public void setActionNameKey(String actionNameKey) {
		this.actionNameKey = actionNameKey;
	}

	@Column(name = "ActionUrl", length = 200)
	public String getActionUrl() {
		return this.actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	@Column(name = "HelpTextFileName", length = 100)
	public String getHelpTextFileName() {
		return this.helpTextFileName;
	}

	public void setHelpTextFileName(String helpTextFileName) {
		this.helpTextFileName = helpTextFileName;
	}

	@Column(name = "HelpCourseFileName", length = 100)
	public String getHelpCourseFileName() {
		return this.helpCourseFileName;
	}

	public void setHelpCourseFileName(String helpCourseFileName) {
		this.helpCourseFileName = helpCourseFileName;
	}
}
