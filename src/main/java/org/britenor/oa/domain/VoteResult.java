/*
 * Stores one answer as plain numeric keys. InstanceId, ItemId and OptionId are mapped as simple
 * long columns, not as JPA relations. So nothing here loads the referenced rows, cascades deletes
 * or checks that those ids exist.
 */
package org.britenor.oa.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Entity for oa_tbl_vote_result: one option chosen by one VoteInstance.
 */
@Entity
@Table(name = "oa_tbl_vote_result", catalog = "stfoa")
public class VoteResult implements java.io.Serializable {
	private static final long serialVersionUID = -1777688972164610556L;

	private long id;
	private long instanceId;
	private long itemId;
	private long optionId;
	/**
	 * Free text of up to 400 characters, kept on the same row as optionId rather than in a
	 * separate option record.
	 */
	private String otherOption;

	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	@Column(name = "InstanceId")
	public long getInstanceId() {
		return instanceId;
	}
	public void setInstanceId(long instanceId) {
		this.instanceId = instanceId;
	}

	@Column(name = "ItemId")
	public long getItemId() {
		return itemId;
	}
	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	@Column(name = "OptionId")
	public long getOptionId() {
		return optionId;
	}
	public void setOptionId(long optionId) {
		this.optionId = optionId;
	}

	@Column(name = "OtherOption", length = 400)
	public String getOtherOption() {
		return otherOption;
	}
	public void setOtherOption(String otherOption) {
		this.otherOption = otherOption;
	}
}
