/*
 * Maps one row of oa_tbl_doc_opinion_template through annotations on the getters, so each public
 * getter is a persistent column. The creating employee is kept as a bare number rather than an
 * association, so loading a template never joins or fetches an employee. Nothing here ties a
 * template to a collaboration; callers find templates by querying these columns.
 */
package org.britenor.oa.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Entity for oa_tbl_doc_opinion_template: a reusable opinion text for collaborations.
 */
@Entity
@Table(name = "oa_tbl_doc_opinion_template", catalog = "stfoa")
public class DocOpinionTemplate implements java.io.Serializable {
	private static final long serialVersionUID = 6030708279384906409L;

	private long id;
	private String code;
	private String content;
	private short templateType;
	private int createEmpId;
	private String authStr;
	private short useStatus;
	private Date createTime;
	private Date modifyTime;

	/**
	 * No generator is declared: the caller assigns the id, and it stays 0 until set.
	 */
	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	@Column(name = "Code", length = 50)
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * columnDefinition "text" is passed as written into generated DDL, so the schema needs a
	 * database that has a TEXT column type; the content has no length bound in this mapping.
	 */
	@Column(name = "Content", columnDefinition = "text")
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * templateType, createEmpId and useStatus are primitives: their columns must not be NULL on
	 * rows read through this class, and a template saved without setting them stores 0 for each.
	 */
	@Column(name = "TemplateType")
	public short getTemplateType() {
		return templateType;
	}
	public void setTemplateType(short templateType) {
		this.templateType = templateType;
	}

	@Column(name = "CreateEmpId")
	public int getCreateEmpId() {
		return createEmpId;
	}
	public void setCreateEmpId(int createEmpId) {
		this.createEmpId = createEmpId;
	}

	@Column(name = "AuthStr", length = 400)
	public String getAuthStr() {
		return authStr;
	}
	public void setAuthStr(String authStr) {
		this.authStr = authStr;
	}

	@Column(name = "UseStatus")
	public short getUseStatus() {
		return useStatus;
	}
	public void setUseStatus(short useStatus) {
		this.useStatus = useStatus;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CreateTime", length = 19)
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "ModifyTime", length = 19)
	public Date getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}
}
