/*
 * Maps the notice delivery settings into a JPA entity with three channels: mail through an SMTP
 * server, SMS with a serial number and password, and a third-party sender named by a class string.
 * Each channel has an on/off flag and an integer note type. Mapping annotations sit on the
 * getters, so the provider reads and writes every column through these getter/setter pairs.
 */
package org.britenor.cc.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "sysadmin_tbl_messagenoteconfig", catalog = "stfoa")
public class MessageNoteConfig implements Serializable {

	/**
	 * Fixed value, so serialized instances stay readable after a rebuild; change it only when the
	 * serialized form is meant to break.
	 */
	private static final long serialVersionUID = -4182148062452800376L;
	/**
	 * The key is not generated, so the caller must set it before persisting; a second object with
	 * the same id maps to the same row.
	 */
	private Integer id;
	private Boolean isUseMail;
	private String emailAddress;
	private String emailUserName;
	private String emailPassword;
	/**
	 * SMTP address string, used together with emailSmtpPort and the isSmtpSSL flag; all three
	 * columns are non-null.
	 */
	private String emailSmtpURL;
	private Integer emailSmtpPort;
	private Boolean isSmtpSSL;
	private Boolean isUseSMS;
	private String smsSerialNo;
	private String smsPassword;
	private Boolean isUseThirdParty;
	private String thirdPartyName;
	private String thirdPartyClass;
	private Integer emailNoteType;
	private Integer smsNoteType;
	private Integer thirdPartyNoteType;

	public MessageNoteConfig() {
	}

	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * Every column here is declared non-null, including those of a channel that is switched off,
	 * so each field needs a value such as an empty string or zero before a save.
	 */
	@Column(name = "IsUseMail", nullable = false)
	public Boolean getIsUseMail() {
		return this.isUseMail;
	}

	public void setIsUseMail(Boolean isUseMail) {
		this.isUseMail = isUseMail;
	}

	@Column(name = "EmailAddress", nullable = false, length = 200)
	public String getEmailAddress() {
		return this.emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	@Column(name = "EmailUserName", nullable = false, length = 200)
	public String getEmailUserName() {
		return this.emailUserName;
	}

	public void setEmailUserName(String emailUserName) {
		this.emailUserName = emailUserName;
	}

	@Column(name = "EmailPassword", nullable = false, length = 100)
	public String getEmailPassword() {
		return this.emailPassword;
	}

	public void setEmailPassword(String emailPassword) {
		this.emailPassword = emailPassword;
	}

	@Column(name = "EmailSmtpURL", nullable = false, length = 200)
	public String getEmailSmtpURL() {
		return this.emailSmtpURL;
	}

	public void setEmailSmtpURL(String emailSmtpURL) {
		this.emailSmtpURL = emailSmtpURL;
	}

	@Column(name = "EmailSmtpPort", nullable = false)
	public Integer getEmailSmtpPort() {
		return this.emailSmtpPort;
	}

	public void setEmailSmtpPort(Integer emailSmtpPort) {
		this.emailSmtpPort = emailSmtpPort;
	}

	@Column(name = "IsSmtpSSL", nullable = false)
	public Boolean getIsSmtpSSL() {
		return this.isSmtpSSL;
	}

	public void setIsSmtpSSL(Boolean isSmtpSSL) {
		this.isSmtpSSL = isSmtpSSL;
	}

	@Column(name = "IsUseSMS", nullable = false)
	public Boolean getIsUseSMS() {
		return this.isUseSMS;
	}

	public void setIsUseSMS(Boolean isUseSMS) {
		this.isUseSMS = isUseSMS;
	}

	@Column(name = "SMSSerialNo", nullable = false, length = 100)
	public String getSmsSerialNo() {
		return this.smsSerialNo;
	}

	public void setSmsSerialNo(String smsSerialNo) {
		this.smsSerialNo = smsSerialNo;
	}

	@Column(name = "SMSPassword", nullable = false, length = 100)
	public String getSmsPassword() {
		return this.smsPassword;
	}

	public void setSmsPassword(String smsPassword) {
		this.smsPassword = smsPassword;
	}

	@Column(name = "IsUseThirdParty", nullable = false)
	public Boolean getIsUseThirdParty() {
		return this.isUseThirdParty;
	}

	public void setIsUseThirdParty(Boolean isUseThirdParty) {
		this.isUseThirdParty = isUseThirdParty;
	}

	/**
	 * Holds at most 20 characters, while thirdPartyClass below allows 400; a longer string does
	 * not fit the column.
	 */
	@Column(name = "ThirdPartyName", nullable = false, length = 20)
	public String getThirdPartyName() {
		return this.thirdPartyName;
	}

	public void setThirdPartyName(String thirdPartyName) {
		this.thirdPartyName = thirdPartyName;
	}

	@Column(name = "ThirdPartyClass", nullable = false, length = 400)
	public String getThirdPartyClass() {
		return this.thirdPartyClass;
	}

	public void setThirdPartyClass(String thirdPartyClass) {
		this.thirdPartyClass = thirdPartyClass;
	}

	/**
	 * The three note-type integers are stored as plain numbers with no range checked here;
	 * whatever reads them decides what they mean.
	 */
	@Column(name = "EmailNoteType", nullable = false)
	public Integer getEmailNoteType() {
		return this.emailNoteType;
	}

	public void setEmailNoteType(Integer emailNoteType) {
		this.emailNoteType = emailNoteType;
	}

	@Column(name = "SMSNoteType", nullable = false)
	public Integer getSmsNoteType() {
		return this.smsNoteType;
	}

	public void setSmsNoteType(Integer smsNoteType) {
		this.smsNoteType = smsNoteType;
	}

	@Column(name = "ThirdPartyNoteType", nullable = false)
	public Integer getThirdPartyNoteType() {
		return this.thirdPartyNoteType;
	}

	public void setThirdPartyNoteType(Integer thirdPartyNoteType) {
		this.thirdPartyNoteType = thirdPartyNoteType;
	}
}
