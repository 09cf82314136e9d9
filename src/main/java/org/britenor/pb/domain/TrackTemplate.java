/*
 * Maps a saved approval route with its code, name, template and flow types, creator, status, the
 * people allowed to use it, the route string and the admin node's employee. Unlike Track, it has
 * no node rows; the route lives only in trackStr, and the admin's id is kept separately in
 * adminEmpId. Only the creator is a mapped association.
 */
package org.britenor.pb.domain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.britenor.cc.domain.Employee;

/**
 * 付款审批流程模板实体
 */
@Entity
@Table(name = "cp_tbl_tracktemplate", catalog = "stfoa")
public class TrackTemplate implements Serializable {

	private static final long serialVersionUID = -2140860651335028073L;

	private Long id; // 主键ID
	private String code; // 编号
	private String name; // 名称
	private Short templateType; // 模板类型，1:个人；11:系统
	private Short flowType; // 流程类型
	private Employee createEmp; // 创建人
	private Short useStatus; // 使用状态，0:使用；1:删除
	private String relaEmps; // 授权人员：All或P员工ID、D部门ID、I职位ID，逗号结尾
	private Date createTime; // 创建时间
	private Date modifyTime; // 修改时间
	private String trackStr; // 流程路由
	private Integer adminEmpId; // 管理节点人员ID

	public TrackTemplate() {
	}

	/**
	 * No generator is declared, so the id must be set before saving.
	 */
	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "Code", length = 20)
	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Column(name = "Name", length = 200)
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "TemplateType")
	public Short getTemplateType() {
		return this.templateType;
	}

	public void setTemplateType(Short templateType) {
		this.templateType = templateType;
	}

	@Column(name = "FlowType")
	public Short getFlowType() {
		return this.flowType;
	}

	public void setFlowType(Short flowType) {
		this.flowType = flowType;
	}

	/**
	 * The creator loads lazily and is required, since CreateEmpId is not nullable.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CreateEmpId", nullable = false)
	public Employee getCreateEmp() {
		return this.createEmp;
	}

	public void setCreateEmp(Employee createEmp) {
		this.createEmp = createEmp;
	}

	/**
	 * A Short code, so pass (short) 1 rather than an int literal to the setter, and compare with
	 * equals.
	 */
	@Column(name = "UseStatus")
	public Short getUseStatus() {
		return this.useStatus;
	}

	public void setUseStatus(Short useStatus) {
		this.useStatus = useStatus;
	}

	/**
	 * columnDefinition makes this a text column, so it has none of the character caps the other
	 * strings have. Each entry ends in a comma, as in P5,D2, so searching for P5, instead of P5
	 * keeps the search from also hitting P51,.
	 */
	@Column(name = "RelaEmps", columnDefinition = "text")
	public String getRelaEmps() {
		return this.relaEmps;
	}

	public void setRelaEmps(String relaEmps) {
		this.relaEmps = relaEmps;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CreateTime")
	public Date getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "ModifyTime")
	public Date getModifyTime() {
		return this.modifyTime;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	/**
	 * Holds at most 1000 characters, the same cap as Track's route column.
	 */
	@Column(name = "TrackStr", length = 1000)
	public String getTrackStr() {
		return this.trackStr;
	}

	public void setTrackStr(String trackStr) {
		this.trackStr = trackStr;
	}

	/**
	 * adminEmpId is a bare Integer while createEmp is a mapped Employee, so the admin is neither
	 * loaded nor checked as an employee row.
	 */
	@Column(name = "AdminEmpId")
	public Integer getAdminEmpId() {
		return this.adminEmpId;
	}

	public void setAdminEmpId(Integer adminEmpId) {
		this.adminEmpId = adminEmpId;
	}
}
