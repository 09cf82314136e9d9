package org.britenor.oa.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Entity for oa_tbl_action: an OA menu entry; two-digit ids are bars, four-digit ids items.
 */
@Entity
@Table(name = "oa_tbl_action", catalog = "stfoa")
public class OAAction implements java.io.Serializable {
	private static final long serialVersionUID = 3916039171927987664L;

	/**
	 * The id is an Integer, unlike the primitive ids elsewhere. An unset id is null rather than 0,
	 * and Hibernate will not save it as the key.
	 */
	private Integer actionId;
	private String actionNameKey;
	private String actionUrl;
	private String actionIcon;

	/**
	 * The ids are fixed codes (the role's RoleActions list them), so they are not generated.
	 */
	@Id
	@Column(name = "ActionId", unique = true, nullable = false)
	public Integer getActionId() {
		return actionId;
	}
	public void setActionId(Integer actionId) {
		this.actionId = actionId;
	}

	/**
	 * The resource bundle key of the name.
	 */
	@Column(name = "ActionNameKey", length = 100)
	public String getActionNameKey() {
		return actionNameKey;
	}
	public void setActionNameKey(String actionNameKey) {
		this.actionNameKey = actionNameKey;
	}

	/**
	 * Url and icon are plain strings of up to 400 characters, and nothing here checks their form.
	 */
	@Column(name = "ActionUrl", length = 400)
	public String getActionUrl() {
		return actionUrl;
	}
	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	@Column(name = "ActionIcon", length = 400)
	public String getActionIcon() {
		return actionIcon;
	}
	public void setActionIcon(String actionIcon) {
		this.actionIcon = actionIcon;
	}
}
