package org.britenor.oa.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Entity for oa_tbl_notepad; the code names only its DAO, so it holds the id alone.
 */
@Entity
@Table(name = "oa_tbl_notepad", catalog = "stfoa")
public class NotePad implements java.io.Serializable {
	private static final long serialVersionUID = 8682292673174234542L;

	private long id;

	/**
	 * With IDENTITY the database assigns the id on insert, so it reads 0 until the entity is
	 * saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
}
