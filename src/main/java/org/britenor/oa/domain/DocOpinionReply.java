/*
 * JPA entity for a reply to the opinion one DocInstance holds, storing the text, author, time and
 * a hidden flag, and holding a set of attachment rows. The reply owns its InstanceId link, while
 * each attachment owns the link back to the reply through its reply property. Ids are assigned by
 * the caller.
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
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.britenor.cc.domain.Employee;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;

/**
 * Entity for oa_tbl_doc_opinion_reply: a reply to the opinion of a DocInstance.
 */
@Entity
@Table(name = "oa_tbl_doc_opinion_reply", catalog = "stfoa")
public class DocOpinionReply implements java.io.Serializable {
	private static final long serialVersionUID = 1001016421294103094L;

	private long id;
	/**
	 * Capped at 500 characters by the column length; longer text is not trimmed here.
	 */
	private String content;
	private Employee createEmp;
	private Date createTime;
	/**
	 * Boolean wrapper, so the flag has three states; null unboxes to a NullPointerException in an
	 * if, so test it with Boolean.TRUE.equals.
	 */
	private Boolean isHidden;
	private DocInstance instance;
	/**
	 * Starts empty so attachments can be added to a new reply; each attachment must also have its
	 * reply set, because that side owns the link.
	 */
	private Set<DocOpinionReplyAttachment> attachments = new HashSet<DocOpinionReplyAttachment>();

	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	@Column(name = "Content", length = 500)
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CreateEmpId", nullable = false)
	public Employee getCreateEmp() {
		return createEmp;
	}
	public void setCreateEmp(Employee createEmp) {
		this.createEmp = createEmp;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CreateTime", length = 19)
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@Column(name = "IsHidden")
	public Boolean getIsHidden() {
		return isHidden;
	}
	public void setIsHidden(Boolean isHidden) {
		this.isHidden = isHidden;
	}

	/**
	 * Required link; deleting a reply leaves the instance untouched because no cascade is declared
	 * on it.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "InstanceId", nullable = false)
	public DocInstance getInstance() {
		return instance;
	}
	public void setInstance(DocInstance instance) {
		this.instance = instance;
	}

	/**
	 * Saving the reply also saves new attachments.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "reply")
	@Cascade(CascadeType.SAVE_UPDATE)
	public Set<DocOpinionReplyAttachment> getAttachments() {
		return attachments;
	}
	public void setAttachments(Set<DocOpinionReplyAttachment> attachments) {
		this.attachments = attachments;
	}
}
