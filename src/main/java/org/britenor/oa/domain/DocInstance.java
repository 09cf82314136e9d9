/*
 * Maps one row of oa_tbl_doc_instance in catalog stfoa to a JPA entity with property access: the
 * mapping annotations sit on the getters, so the provider reads and writes state through these
 * accessors. Each row points to one Doc through the non-null DocId column, which is loaded
 * eagerly. It also exposes two lazily loaded collections ordered by createTime, whose foreign keys
 * are owned by the child entities. The remaining state is numeric codes, timestamps, employee ids
 * and opinion text, stored with no logic attached.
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
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;

@Entity
@Table(name = "oa_tbl_doc_instance", catalog = "stfoa")
public class DocInstance implements java.io.Serializable {
	/**
	 * A fixed serialization id keeps previously serialized instances readable after recompiling,
	 * as long as the field layout stays compatible.
	 */
	private static final long serialVersionUID = -8212207541595585572L;
	
	private long id;
	private Doc doc;
	private int instanceNo;
	private Date createTime;
	private Date modifyTime;
	private Integer empId;
	/**
	 * The eight short columns are primitives, so on a new instance they hold 0 until set and are
	 * saved as 0 rather than rejected as missing.
	 */
	private short status;
	private String opinion;
	private short hashFlag;
	private short tagFlag;
	private short instanceType;
	private short archiveStatus;
	private short opinionStatus;
	private short opinionType;
	private Date senderViewTime;
	private short senderStatus;
	private boolean hasReply;
	private Integer replyEmpId;
	
	/**
	 * Both collections start as empty HashSets, so callers can add to them before saving without a
	 * null check; elements added in memory follow no order.
	 */
	private Set<DocInstanceAttachment> instanceAttachments = new HashSet<DocInstanceAttachment>();
	private Set<DocOpinionReply> docOpinionReplys = new HashSet<DocOpinionReply>();
	
	/**
	 * No generator is declared, so the caller must assign the id before persisting.
	 */
	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * LazyToOne FALSE stops Hibernate from substituting a proxy, so loading an instance also loads
	 * its Doc; DocId is non-null, so a Doc must be set before saving.
	 */
	@LazyToOne(LazyToOneOption.FALSE)
	@ManyToOne
	@JoinColumn(name="DocId",nullable=false)
	public Doc getDoc() {
		return doc;
	}
	public void setDoc(Doc doc) {
		this.doc = doc;
	}

	@Column(name = "InstanceNo", nullable = false)
	public int getInstanceNo() {
		return instanceNo;
	}
	public void setInstanceNo(int instanceNo) {
		this.instanceNo = instanceNo;
	}

	@Column(name = "CreateTime", length = 19)
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@Column(name = "ModifyTime", length = 19)
	public Date getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	/**
	 * empId is a wrapper Integer on a non-nullable column, so unlike the primitive columns it has
	 * no 0 default and must be set before insert or update.
	 */
	@Column(name = "EmpId", nullable = false)
	public Integer getEmpId() {
		return empId;
	}
	public void setEmpId(Integer empId) {
		this.empId = empId;
	}

	@Column(name = "Status", nullable = false)
	public short getStatus() {
		return status;
	}
	public void setStatus(short status) {
		this.status = status;
	}

	@Column(name = "Opinion")
	public String getOpinion() {
		return opinion;
	}
	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	@Column(name = "HashFlag", nullable = false)
	public short getHashFlag() {
		return hashFlag;
	}
	public void setHashFlag(short hashFlag) {
		this.hashFlag = hashFlag;
	}

	@Column(name = "TagFlag", nullable = false)
	public short getTagFlag() {
		return tagFlag;
	}
	public void setTagFlag(short tagFlag) {
		this.tagFlag = tagFlag;
	}

	@Column(name = "InstanceType", nullable = false)
	public short getInstanceType() {
		return instanceType;
	}
	public void setInstanceType(short instanceType) {
		this.instanceType = instanceType;
	}

	@Column(name = "ArchiveStatus", nullable = false)
	public short getArchiveStatus() {
		return archiveStatus;
	}
	public void setArchiveStatus(short archiveStatus) {
		this.archiveStatus = archiveStatus;
	}

	@Column(name = "OpinionStatus", nullable = false)
	public short getOpinionStatus() {
		return opinionStatus;
	}
	public void setOpinionStatus(short opinionStatus) {
		this.opinionStatus = opinionStatus;
	}

	@Column(name = "OpinionType", nullable = false)
	public short getOpinionType() {
		return opinionType;
	}
	public void setOpinionType(short opinionType) {
		this.opinionType = opinionType;
	}

	@Column(name = "SenderViewTime", length = 19)
	public Date getSenderViewTime() {
		return senderViewTime;
	}
	public void setSenderViewTime(Date senderViewTime) {
		this.senderViewTime = senderViewTime;
	}

	@Column(name = "SenderStatus", nullable = false)
	public short getSenderStatus() {
		return senderStatus;
	}
	public void setSenderStatus(short senderStatus) {
		this.senderStatus = senderStatus;
	}

	@Column(name = "HasReply", nullable = false)
	public boolean getHasReply() {
		return hasReply;
	}
	public void setHasReply(boolean hasReply) {
		this.hasReply = hasReply;
	}

	/**
	 * replyEmpId is nullable, so null is stored as SQL NULL; nothing in this class ties it to
	 * hasReply.
	 */
	@Column(name = "ReplyEmpId")
	public Integer getReplyEmpId() {
		return replyEmpId;
	}
	public void setReplyEmpId(Integer replyEmpId) {
		this.replyEmpId = replyEmpId;
	}

	/**
	 * mappedBy makes DocInstanceAttachment.docInstance the owning side, so adding to this set
	 * alone writes no foreign key; the attachment's own reference must point here. Rows are read
	 * in createTime order on first access, which needs an open session.
	 */
	@OneToMany(fetch = FetchType.LAZY,mappedBy="docInstance")
	@OrderBy("createTime")
	public Set<DocInstanceAttachment> getInstanceAttachments() {
		return instanceAttachments;
	}

	public void setInstanceAttachments(
			Set<DocInstanceAttachment> instanceAttachments) {
		this.instanceAttachments = instanceAttachments;
	}

	/**
	 * Same arrangement as the attachments, owned by DocOpinionReply.instance and ordered by that
	 * entity's createTime.
	 */
	@OneToMany(fetch = FetchType.LAZY,mappedBy="instance")
	@OrderBy("createTime")
	public Set<DocOpinionReply> getDocOpinionReplys() {
		return docOpinionReplys;
	}

	public void setDocOpinionReplys(Set<DocOpinionReply> docOpinionReplys) {
		this.docOpinionReplys = docOpinionReplys;
	}
}
