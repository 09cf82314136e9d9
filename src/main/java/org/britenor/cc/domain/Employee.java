/*
 * Maps a user row of the stfoa catalog to a bean whose annotated getters Hibernate uses for
 * access. Login, contact and status fields are plain columns. Department, title and duty are
 * many-to-one links, joined on DeptID, TitleID and DutyID and loaded together with the employee.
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
 * Employee: a user of the system, placed in a department with a title and a duty.
 */
@Entity
@Table(name = "oa_tbl_employee", catalog = "stfoa")
public class Employee implements java.io.Serializable {
	/**
	 * Kept fixed so that employees serialized before a compatible change of this class still
	 * deserialize; a new value makes them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1481486953880038588L;

	/**
	 * A primitive int, so a new Employee reads 0 here until the database assigns the id on insert;
	 * there is no null state to mark it as unsaved.
	 */
	private int id;
	private String code;
	private String name;
	private String loginId;
	private String password;
	private String authorizeKey;
	private Short useStatus;
	private Short empStatus;
	private Short userType;
	private String email;
	private String mobilephone;
	private String relaEmps;
	private Department department;
	private Title title;
	private Duty duty;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "EmpID", unique = true, nullable = false)
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	@Column(name = "Code", length = 50)
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}

	@Column(name = "Name", length = 50)
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "LoginId", length = 50)
	public String getLoginId() {
		return loginId;
	}
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	@Column(name = "Password", length = 100)
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}

	@Column(name = "AuthorizeKey", length = 100)
	public String getAuthorizeKey() {
		return authorizeKey;
	}
	public void setAuthorizeKey(String authorizeKey) {
		this.authorizeKey = authorizeKey;
	}

	@Column(name = "UseStatus")
	public Short getUseStatus() {
		return useStatus;
	}
	public void setUseStatus(Short useStatus) {
		this.useStatus = useStatus;
	}

	@Column(name = "EmpStatus")
	public Short getEmpStatus() {
		return empStatus;
	}
	public void setEmpStatus(Short empStatus) {
		this.empStatus = empStatus;
	}

	@Column(name = "UserType")
	public Short getUserType() {
		return userType;
	}
	public void setUserType(Short userType) {
		this.userType = userType;
	}

	@Column(name = "Email", length = 100)
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}

	@Column(name = "Mobilephone", length = 50)
	public String getMobilephone() {
		return mobilephone;
	}
	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	/**
	 * The text column definition is used only when Hibernate generates the schema. At runtime the
	 * value is a String with no length limit set by this mapping.
	 */
	@Column(name = "RelaEmps", columnDefinition = "text")
	public String getRelaEmps() {
		return relaEmps;
	}
	public void setRelaEmps(String relaEmps) {
		this.relaEmps = relaEmps;
	}

	/**
	 * Department, title and duty are fetched eagerly: the logged-in employee is kept in the
	 * HttpSession after its Hibernate session has closed, and later requests read them.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "DeptID")
	public Department getDepartment() {
		return department;
	}
	public void setDepartment(Department department) {
		this.department = department;
	}

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "TitleID")
	public Title getTitle() {
		return title;
	}
	public void setTitle(Title title) {
		this.title = title;
	}

	/**
	 * Eager loading stops at the Duty itself. Duty maps its own department and title lazily, so
	 * employee.getDuty().getDepartment() is a proxy that cannot load once the Hibernate session
	 * has closed.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "DutyID")
	public Duty getDuty() {
		return duty;
	}
	public void setDuty(Duty duty) {
		this.duty = duty;
	}
}
