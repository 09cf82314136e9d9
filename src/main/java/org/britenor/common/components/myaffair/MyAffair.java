package org.britenor.common.components.myaffair;

import java.io.Serializable;

/**
 * 我的事务: an affair (document, contract, payment and the like) that a user picked on a page
 * and that the next save links to, kept in MyAffairSessionManager.
 */
public class MyAffair implements Serializable {

	/**
	 * Kept fixed, because changing it makes earlier serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/** Number of the affair in its session manager, from 1. */
	private int id;

	/** Kind of the related object. */
	private String type;

	private String name;

	/** Id of the related object. */
	private String relaId;

	/** Timestamp of the related object, as the page sent it. */
	private String relaTimeStamp;

	/**
	 * 0 until a session manager numbers the affair.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRelaId() {
		return relaId;
	}

	public void setRelaId(String relaId) {
		this.relaId = relaId;
	}

	public String getRelaTimeStamp() {
		return relaTimeStamp;
	}

	public void setRelaTimeStamp(String relaTimeStamp) {
		this.relaTimeStamp = relaTimeStamp;
	}
}
