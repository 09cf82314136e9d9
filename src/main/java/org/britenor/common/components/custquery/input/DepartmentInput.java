/*
 * Builds a select element listing departments whose useStatus is 0, sorted by code ascending. Each
 * option's value is the department id and its label is the department name.
 */
package org.britenor.common.components.custquery.input;

import java.util.List;

import org.britenor.cc.dao.DepartmentDAO;
import org.britenor.cc.domain.Department;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * 部门选择：属性值从在用的部门中选择，选项值为部门ID
 */
public class DepartmentInput implements IInput {

	@SuppressWarnings("unchecked")
	public String getInputHtml(Integer attributeId) {
		List<Department> depts = new DepartmentDAO().createCriteria(Restrictions.eq("useStatus", (short) 0))
				.addOrder(Order.asc("code")).list();
		// The field name and id are "value__" plus the attribute id, the same as in the text
		// input. For attribute 7 this gives "value__7".
		StringBuilder html = new StringBuilder("<select name=\"value__").append(attributeId)
				.append("\" id=\"value__").append(attributeId).append("\">");
		for (Department dept : depts) {
			// "&" is replaced before "<" so the new "&lt;" is not escaped again. With no
			// departments the result is an empty select.
			html.append("<option value=\"").append(dept.getId()).append("\">")
					.append(dept.getName().replace("&", "&amp;").replace("<", "&lt;")).append("</option>");
		}
		return html.append("</select>").toString();
	}
}
