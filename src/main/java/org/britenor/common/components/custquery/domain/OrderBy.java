/*
 * Plain bean for one sort entry exchanged with the query page: an attribute id and a sort type,
 * plus an id and a display name.
 */
package org.britenor.common.components.custquery.domain;

public class OrderBy {
	private Integer orderbyId;
	private String orderbyName;
	
	/**
	 * parseJsonToOrderby sorts ascending when sortType is above zero and descending for any other
	 * value.
	 */
	private Short sortType;
	private Integer attributeId;	
	
	public OrderBy(){}
	
	public Integer getOrderbyId() {
		return orderbyId;
	}
	public void setOrderbyId(Integer orderbyId) {
		this.orderbyId = orderbyId;
	}
	public String getOrderbyName() {
		return orderbyName;
	}
	public void setOrderbyName(String orderbyName) {
		this.orderbyName = orderbyName;
	}
	
	
	public Integer getAttributeId() {
		return attributeId;
	}
	public void setAttributeId(Integer attributeId) {
		this.attributeId = attributeId;
	}
	public Short getSortType() {
		return sortType;
	}
	public void setSortType(Short sortType) {
		this.sortType = sortType;
	}
	
	
	
}
