/*
 * Maps one webmail account of an employee to oa_tbl_mail_conf through annotations on the getters.
 * It holds the address and account name, login name and password, POP3 and SMTP hosts and ports
 * with SSL flags, an EmpId, a use status and a LastUid value. MailBox rows refer to an account
 * through their MailConfId column, so one account record groups where mail is fetched from, where
 * it is sent through, and which stored mails belong to it.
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
 * Entity for oa_tbl_mail_conf: a webmail account of an employee.
 */
@Entity
@Table(name = "oa_tbl_mail_conf", catalog = "stfoa")
public class MailConf implements java.io.Serializable {
	private static final long serialVersionUID = -4550336923211468106L;

	/**
	 * No generator is declared, so the caller assigns the id before saving.
	 */
	private long id;
	private String code;
	private String accountName;
	private String email;
	/**
	 * The Boolean flags and Integer ports in this class may all be null. For example, if
	 * (conf.getIsPOPSSL()) unboxes the flag and throws NullPointerException when the IsPOPSSL
	 * column is NULL, so readers must check first.
	 */
	private Boolean isAuthorize;
	private String userName;
	private String password;
	private String pop3url;
	private Integer pop3port;
	private String smtpUrl;
	private Integer smtpPort;
	private Boolean isPOPSSL;
	private Boolean isSMTPSSL;
	/**
	 * empId is a plain int rather than an association, so no join is mapped, nothing checks that
	 * the employee exists, and an account saved without it stores 0.
	 */
	private int empId;
	/**
	 * UseStatus is NOT NULL and primitive: an account built without setting it is saved as 0.
	 */
	private short useStatus;
	private String lastUid;
	private Date createTime;
	private Date modifyTime;

	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	@Column(name = "Code", length = 20)
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}

	@Column(name = "AccountName", length = 100)
	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	@Column(name = "Email", length = 200)
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}

	@Column(name = "IsAuthorize")
	public Boolean getIsAuthorize() {
		return isAuthorize;
	}
	public void setIsAuthorize(Boolean isAuthorize) {
		this.isAuthorize = isAuthorize;
	}

	@Column(name = "UserName", length = 200)
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Stored DES-encrypted (DESUtil.doEncrypt).
	 */
	@Column(name = "Password", length = 400)
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}

	@Column(name = "Pop3URL", length = 200)
	public String getPop3url() {
		return pop3url;
	}
	public void setPop3url(String pop3url) {
		this.pop3url = pop3url;
	}

	@Column(name = "Pop3Port")
	public Integer getPop3port() {
		return pop3port;
	}
	public void setPop3port(Integer pop3port) {
		this.pop3port = pop3port;
	}

	@Column(name = "SmtpURL", length = 200)
	public String getSmtpUrl() {
		return smtpUrl;
	}
	public void setSmtpUrl(String smtpUrl) {
		this.smtpUrl = smtpUrl;
	}

	@Column(name = "SmtpPort")
	public Integer getSmtpPort() {
		return smtpPort;
	}
	public void setSmtpPort(Integer smtpPort) {
		this.smtpPort = smtpPort;
	}

	@Column(name = "IsPOPSSL")
	public Boolean getIsPOPSSL() {
		return isPOPSSL;
	}
	public void setIsPOPSSL(Boolean isPOPSSL) {
		this.isPOPSSL = isPOPSSL;
	}

	@Column(name = "IsSMTPSSL")
	public Boolean getIsSMTPSSL() {
		return isSMTPSSL;
	}
	public void setIsSMTPSSL(Boolean isSMTPSSL) {
		this.isSMTPSSL = isSMTPSSL;
	}

	@Column(name = "EmpId")
	public int getEmpId() {
		return empId;
	}
	public void setEmpId(int empId) {
		this.empId = empId;
	}

	/**
	 * 0 in use, 1 deleted.
	 */
	@Column(name = "UseStatus", nullable = false)
	public short getUseStatus() {
		return useStatus;
	}
	public void setUseStatus(short useStatus) {
		this.useStatus = useStatus;
	}

	/**
	 * Up to 200 characters, the same width as MailBox's UID column, so a value taken from one fits
	 * the other.
	 */
	@Column(name = "LastUid", length = 200)
	public String getLastUid() {
		return lastUid;
	}
	public void setLastUid(String lastUid) {
		this.lastUid = lastUid;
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
