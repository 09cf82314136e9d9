/*
 * Maps a custom query page of the stfoa catalog. The page lists its groups in one string column
 * instead of a mapped relation.
 */
package org.britenor.cc.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 自定义查询页面
 */
@Entity
@Table(name = "hr_tbl_query_page", catalog = "stfoa")
public class QueryPage implements Serializable {

	private static final long serialVersionUID = 931045797834433055L;

	private Integer pageId; // 页面ID
	private String groupString; // 页面的分组ID，逗号分隔

	public QueryPage() {
	}

	@Id
	@GeneratedValue
	@Column(name = "PageId", unique = true, nullable = false)
	public Integer getPageId() {
		return this.pageId;
	}

	public void setPageId(Integer pageId) {
		this.pageId = pageId;
	}

	/**
	 * Limited to 400 characters in the schema. Nothing here splits the list or checks that the
	 * named groups exist.
	 */
	@Column(name = "GroupString", nullable = false, length = 400)
	public String getGroupString() {
		return this.groupString;
	}

	public void setGroupString(String groupString) {
		this.groupString = groupString;
	}
}
