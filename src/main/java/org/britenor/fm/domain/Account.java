package org.britenor.fm.domain;

/**
 * A ledger account (one company's books), as the financial server hands it to the client.
 */
public class Account implements java.io.Serializable {
	/**
	 * Both ends of the transfer must hold this number, or deserialization fails.
	 */
	private static final long serialVersionUID = 4841566484283052900L;

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
