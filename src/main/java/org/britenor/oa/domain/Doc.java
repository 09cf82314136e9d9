/*
 * JPA entity for one collaboration: subject and content, levels, timestamps, notice settings, the
 * routing track and opinion, plus three child sets of DocInstance, DocAttachment and DocAffair
 * rows. Most fields are wrapper types, so unset columns stay null rather than 0, and every child
 * set is owned by the child's doc property. Saving a Doc saves new or changed children reachable
 * from its sets, while deleting one cascades nothing. The counts hasAttach and hasAffair are
 * stored apart from the sets and are kept in step only by the caller.
 */
package org.britenor.oa.domain;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.britenor.cc.domain.Employee;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;

/**
 * Entity for oa_tbl_doc: one collaboration (协同) with its readers, attachments and affairs.
 */
@Entity
@Table(name = "oa_tbl_doc", catalog = "stfoa")
public class Doc implements java.io.Serializable {
	private static final long serialVersionUID = 1615659596466767352L;

	/**
	 * Wrapper, so a Doc not yet given an id holds null rather than 0.
	 */
	private Long id;
	private String subject;
	/**
	 * Large-object column, so unlike subject it carries no length cap in the mapping.
	 */
	private String content;
	private Integer urgentLevel;
	private Integer secretLevel;
	private Short instanceType;
	private Date createTime;
	private Date modifyTime;
	/**
	 * Kept apart from modifyTime; nothing here updates it when a reply or change happens, so the
	 * caller sets both.
	 */
	private Date lastReplyTime;
	/**
	 * Nullable codes: when unset they are null, so comparing them to a number with == unboxes and
	 * throws NullPointerException.
	 */
	private Short tagFlag;
	private Short status;
	/**
	 * Required lazy link: CreateEmpId is non-null, so a Doc saved without a creator fails at
	 * insert.
	 */
	private Employee createEmp;
	/**
	 * Integer, not int, so a Doc created without a count holds null, and a caller adding clicks
	 * must handle that before incrementing.
	 */
	private Integer clickCount;
	private String description;
	private Short docType;
	/**
	 * Bare project id rather than an association; null when unset.
	 */
	private Long projectId;
	private Short allowProcessMessage;
	/**
	 * The sms, mail and third-party notice settings are independent nullable shorts; any
	 * combination can be set.
	 */
	private Short smsNoteType;
	private Short mailNoteType;
	private Short thirdPartyNoteType;
	/**
	 * Stored count, not derived: adding an attachment to docAttachments leaves this unchanged
	 * unless the caller also updates it, e.g. 2 attachments plus 1 new one still reads 2 until set
	 * to 3.
	 */
	private Integer hasAttach;
	private Integer hasAffair;
	private String docTrack;
	private String opinion;
	/**
	 * All three sets start empty so a new Doc can take children without null checks; each child
	 * must also have its doc set, because the child side owns the DocId column.
	 */
	private Set<DocInstance> docInstances = new HashSet<DocInstance>();
	private Set<DocAttachment> docAttachments = new HashSet<DocAttachment>();
	private Set<DocAffair> docAffairs = new HashSet<DocAffair>();

	/**
	 * Assigned by the caller (UUIDUtil.getLongId()); no generated value.
	 */
	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "Subject", length = 200)
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}

	@Lob
	@Column(name = "Content")
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	@Column(name = "UrgentLevel")
	public Integer getUrgentLevel() {
		return urgentLevel;
	}
	public void setUrgentLevel(Integer urgentLevel) {
		this.urgentLevel = urgentLevel;
	}

	@Column(name = "SecretLevel")
	public Integer getSecretLevel() {
		return secretLevel;
	}
	public void setSecretLevel(Integer secretLevel) {
		this.secretLevel = secretLevel;
	}

	/**
	 * Track type: 1 parallel, 3 serial, 5 expanded flow chart.
	 */
	@Column(name = "InstanceType")
	public Short getInstanceType() {
		return instanceType;
	}
	public void setInstanceType(Short instanceType) {
		this.instanceType = instanceType;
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

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "LastReplyTime", length = 19)
	public Date getLastReplyTime() {
		return lastReplyTime;
	}
	public void setLastReplyTime(Date lastReplyTime) {
		this.lastReplyTime = lastReplyTime;
	}

	@Column(name = "TagFlag")
	public Short getTagFlag() {
		return tagFlag;
	}
	public void setTagFlag(Short tagFlag) {
		this.tagFlag = tagFlag;
	}

	@Column(name = "Status")
	public Short getStatus() {
		return status;
	}
	public void setStatus(Short status) {
		this.status = status;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CreateEmpId", nullable = false)
	public Employee getCreateEmp() {
		return createEmp;
	}
	public void setCreateEmp(Employee createEmp) {
		this.createEmp = createEmp;
	}

	@Column(name = "ClickCount")
	public Integer getClickCount() {
		return clickCount;
	}
	public void setClickCount(Integer clickCount) {
		this.clickCount = clickCount;
	}

	@Column(name = "Description", columnDefinition = "text")
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "DocType")
	public Short getDocType() {
		return docType;
	}
	public void setDocType(Short docType) {
		this.docType = docType;
	}

	@Column(name = "ProjectId")
	public Long getProjectId() {
		return projectId;
	}
	public void setProjectId(Long projectId) {
		this.projectId = projectId;
	}

	@Column(name = "AllowProcessMessage")
	public Short getAllowProcessMessage() {
		return allowProcessMessage;
	}
	public void setAllowProcessMessage(Short allowProcessMessage) {
		this.allowProcessMessage = allowProcessMessage;
	}

	@Column(name = "SmsNoteType")
	public Short getSmsNoteType() {
		return smsNoteType;
	}
	public void setSmsNoteType(Short smsNoteType) {
		this.smsNoteType = smsNoteType;
	}

	@Column(name = "MailNoteType")
	public Short getMailNoteType() {
		return mailNoteType;
	}
	public void setMailNoteType(Short mailNoteType) {
		this.mailNoteType = mailNoteType;
	}

	@Column(name = "ThirdPartyNoteType")
	public Short getThirdPartyNoteType() {
		return thirdPartyNoteType;
	}
	public void setThirdPartyNoteType(Short thirdPartyNoteType) {
		this.thirdPartyNoteType = thirdPartyNoteType;
	}

	/**
	 * The number of attachments, set by the caller.
	 */
	@Column(name = "HasAttach")
	public Integer getHasAttach() {
		return hasAttach;
	}
	public void setHasAttach(Integer hasAttach) {
		this.hasAttach = hasAttach;
	}

	/**
	 * The number of related affairs, set by the caller.
	 */
	@Column(name = "HasAffair")
	public Integer getHasAffair() {
		return hasAffair;
	}
	public void setHasAffair(Integer hasAffair) {
		this.hasAffair = hasAffair;
	}

	/**
	 * The track string, or the track XML for instance type 5.
	 */
	@Column(name = "DocTrack", columnDefinition = "text")
	public String getDocTrack() {
		return docTrack;
	}
	public void setDocTrack(String docTrack) {
		this.docTrack = docTrack;
	}

	@Column(name = "Opinion", columnDefinition = "text")
	public String getOpinion() {
		return opinion;
	}
	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	/**
	 * The instance side owns the link. Saving the document also saves new instances.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "doc")
	@Cascade(CascadeType.SAVE_UPDATE)
	public Set<DocInstance> getDocInstances() {
		return docInstances;
	}
	public void setDocInstances(Set<DocInstance> docInstances) {
		this.docInstances = docInstances;
	}

	/**
	 * New attachments added here are saved with the Doc; deleting the Doc does not remove them.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "doc")
	@Cascade(CascadeType.SAVE_UPDATE)
	public Set<DocAttachment> getDocAttachments() {
		return docAttachments;
	}
	public void setDocAttachments(Set<DocAttachment> docAttachments) {
		this.docAttachments = docAttachments;
	}

	/**
	 * Ordered by orderNo only when Hibernate loads the set from the database; a set built in
	 * memory starts as a plain HashSet with no order.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "doc")
	@Cascade(CascadeType.SAVE_UPDATE)
	@OrderBy("orderNo")
	public Set<DocAffair> getDocAffairs() {
		return docAffairs;
	}
	public void setDocAffairs(Set<DocAffair> docAffairs) {
		this.docAffairs = docAffairs;
	}
}
