/*
 * Runs ParseJSON against seeded custom-query rows. getPageJSON gives groups whose attributes carry
 * ready-made input HTML and condition lists, plus sortable attributes. Query item JSON is turned
 * into an HQL fragment, an item list and an order-by clause, and a saved template is read back.
 * Each test closes the Hibernate session afterwards.
 */
package org.britenor.common.components.custquery.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.britenor.TestSupport;
import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.junit.After;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The custom-query helpers over the seeded PB query page, groups, attributes and templates (ids
 * from 101).
 */
public class ParseJSONTest {

	@After
	public void tearDown() {
		HibernateSessionFactory.closeSession();
	}

	@Test
	public void pageCarriesConditionsInputsAndSortableAttributes() {
		JSONObject page = JSON.parseObject(new ParseJSON().getPageJSON(101));
		JSONObject group = page.getJSONArray("groups").getJSONObject(0);
		assertEquals("pbbiz", group.getString("groupCode"));
		JSONObject payMoney = group.getJSONArray("attributes").getJSONObject(0);
		// The text input's name and id are "value__" followed by the attribute id.
		assertEquals("<input type=\"text\" name=\"value__101\" id=\"value__101\"/>", payMoney.getString("inputHTML"));
		assertEquals(6, payMoney.getJSONObject("attributeType").getJSONArray("conditions").size());
		String dept = group.getJSONArray("attributes").getJSONObject(1).getString("inputHTML");
		// Attribute 102 renders as a select, and its options include value 1.
		assertTrue(dept, dept.startsWith("<select name=\"value__102\"") && dept.contains("<option value=\"1\">"));
		assertEquals(101, page.getJSONArray("orderbys").getJSONObject(0).getIntValue("attributeId"));
	}

	@Test
	public void queryJsonBecomesHqlOverTheDepartmentAndItsSubDepartments() {
		Employee emp = TestSupport.newEmployee("secret", 1, 1, 1);
		// One item: attribute 105 with condition 109 and value "1", with no brackets.
		String queryJSON = "[{\"leftBracket\":0,\"groupId\":102,\"attributeId\":105,\"conditionId\":109,\"attributeValue\":\"1\",\"attributeText\":\"总公司\",\"rightBracket\":0,\"logicType\":1,\"itemNo\":1}]";
		ParseJSON parser = new ParseJSON();
		String hql = parser.parseJsonToHQL(queryJSON);
		assertTrue(hql, hql.startsWith("and (") && hql.contains("empfile.oaTblEmployee.department.id=1"));
		// The fragment refers to empfile.oaTblEmployee, so the test swaps in the alias emp to run
		// it on Employee. It is limited to the new employee, who is in department 1 through
		// newEmployee. A count of 1 shows the fragment matches.
		int count = new EmployeeDAO().queryCountByHQL("select count(*) from org.britenor.cc.domain.Employee as emp where emp.id="
				+ emp.getId() + " " + hql.replaceAll("empfile.oaTblEmployee", "emp"));
		assertEquals(1, count);
		assertEquals(1, parser.parseJsonToItems(queryJSON).size());
		// Sort type 0 gives "desc" on attribute 101's field.
		assertEquals("@payMoneyXx desc", parser.parseJsonToOrderby("[{\"attributeId\":101,\"sortType\":0}]"));

		// Template 102's first item keeps the same attribute and condition ids as the query above.
		JSONObject template = JSON.parseObject(parser.getTemplateJSON(102));
		JSONObject item = template.getJSONArray("items").getJSONObject(0);
		assertEquals(105, item.getIntValue("attributeId"));
		assertEquals(109, item.getIntValue("conditionId"));
	}
}
