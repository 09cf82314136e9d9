/*
 * Maps a team to a row of oa_tbl_team. It has an identity-generated Integer id, a code, a name, a
 * type and a use status, a member text in the EmpStr column, and a lazily loaded link to one
 * Employee through the EmpID column. Because the annotations sit on the getters, JPA goes through
 * the accessors.
 */
package org.britenor.cc.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Team of employees (public or personal), its members kept in EmpStr.
 */
@Entity
@Table(name = "oa_tbl_team", catalog = "stfoa")
public class Team implements java.io.Serializable {
	private static final long serialVersionUID = 6779772346788801694L;

	private Integer id;
	private String code;
	private String name;
	private Short teamType;
	private Short useStatus;
	private String empStr;
	private Employee employee;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "TeamID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name = "Code", length = 50)
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}

	@Column(name = "Name", length = 100)
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "TeamType")
	public Short getTeamType() {
		return teamType;
	}
	public void setTeamType(Short teamType) {
		this.teamType = teamType;
	}

	@Column(name = "UseStatus")
	public Short getUseStatus() {
		return useStatus;
	}
	public void setUseStatus(Short useStatus) {
		this.useStatus = useStatus;
	}

	/**
	 * EmpStr is a text column with no length limit, unlike the 50-character code and 100-character
	 * name; nothing here parses or checks its content.
	 */
	@Column(name = "EmpStr", columnDefinition = "text")
	public String getEmpStr() {
		return empStr;
	}
	public void setEmpStr(String empStr) {
		this.empStr = empStr;
	}

	/**
	 * With LAZY fetch, getEmployee may return a proxy that loads the employee on first use, which
	 * needs an open persistence context at that moment.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "EmpID")
	public Employee getEmployee() {
		return employee;
	}
	public void setEmployee(Employee employee) {
		this.employee = employee;
	}
}
