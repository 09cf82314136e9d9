/*
 * JPA entity for one entry of an employee's own address book: name, company, phones, e-mail,
 * address and notes, grouped under an optional ContactCategory. Ids are assigned by the caller,
 * and the creator is kept as a bare employee id rather than an association.
 */
package org.britenor.oa.domain;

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

/**
 * Entity for oa_tbl_contact: an entry of the personal address book (个人通讯录); the CRM contact is "CRMContact".
 */
@Entity
@Table(name = "oa_tbl_contact", catalog = "stfoa")
public class Contact implements java.io.Serializable {
	private static final long serialVersionUID = 8188997142920656354L;

	/**
	 * No generator; a new contact needs an id set before saving, else it stays 0.
	 */
	private long id;
	private String name;
	private String corpName;
	/**
	 * Optional lazy link: the CategoryId column allows null, and the category's fields load only
	 * on first access inside a session.
	 */
	private ContactCategory category;
	private String title;
	/**
	 * Primitive short, so an unset sex is saved as 0 and a null column cannot be loaded into it.
	 */
	private short sex;
	/**
	 * Mapped as DATE, so any time of day on the value is dropped when stored.
	 */
	private Date birthday;
	/**
	 * Spelled as the MobliePhone column names it; the column name is given explicitly, so renaming
	 * the property would not move the column.
	 */
	private String mobliePhone;
	private String officePhone;
	private String homePhone;
	private String email;
	private String postCode;
	private String homeAddress;
	private String description;
	/**
	 * Plain int, unlike the Employee links of other entities; an unset value is 0.
	 */
	private int createEmpId;
	/**
	 * Set by the caller; nothing here stamps it.
	 */
	private Date createTime;

	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	@Column(name = "Name", length = 100)
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "CorpName", length = 200)
	public String getCorpName() {
		return corpName;
	}
	public void setCorpName(String corpName) {
		this.corpName = corpName;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CategoryId")
	public ContactCategory getCategory() {
		return category;
	}
	public void setCategory(ContactCategory category) {
		this.category = category;
	}

	@Column(name = "Title", length = 100)
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	@Column(name = "Sex")
	public short getSex() {
		return sex;
	}
	public void setSex(short sex) {
		this.sex = sex;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "Birthday")
	public Date getBirthday() {
		return birthday;
	}
	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	@Column(name = "MobliePhone", length = 50)
	public String getMobliePhone() {
		return mobliePhone;
	}
	public void setMobliePhone(String mobliePhone) {
		this.mobliePhone = mobliePhone;
	}

	@Column(name = "OfficePhone", length = 50)
	public String getOfficePhone() {
		return officePhone;
	}
	public void setOfficePhone(String officePhone) {
		this.officePhone = officePhone;
	}

	@Column(name = "HomePhone", length = 50)
	public String getHomePhone() {
		return homePhone;
	}
	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}

	@Column(name = "Email", length = 200)
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}

	@Column(name = "PostCode", length = 20)
	public String getPostCode() {
		return postCode;
	}
	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	@Column(name = "HomeAddress", length = 400)
	public String getHomeAddress() {
		return homeAddress;
	}
	public void setHomeAddress(String homeAddress) {
		this.homeAddress = homeAddress;
	}

	/**
	 * Declared as a text column, so the notes are not bounded by a length like the other strings.
	 */
	@Column(name = "Description", columnDefinition = "text")
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "CreateEmpId")
	public int getCreateEmpId() {
		return createEmpId;
	}
	public void setCreateEmpId(int createEmpId) {
		this.createEmpId = createEmpId;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CreateTime", length = 19)
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
