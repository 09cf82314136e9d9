/*
 * Checks the per-page affair list that MyaffairAction keeps, keyed by the uuid parameter. list
 * answers "empty" for a page with no entries, or a JSON array. add appends an entry numbered from
 * a running count. remove deletes by number or by related id together with type. All requests
 * after the first share one MockHttpSession, so the list carries over from call to call.
 */
package org.britenor.common.web.struts.action;

import static org.britenor.TestSupport.request;
import static org.britenor.TestSupport.run;
import static org.junit.Assert.assertEquals;

import org.britenor.TestSupport;
import org.britenor.cc.domain.Employee;
import org.britenor.oa.dao.OARoleDAO;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

public class MyaffairActionTest {

	@Test
	public void addsListsAndRemovesAffairsOfOnePage() throws Exception {
		Employee emp = TestSupport.newEmployee("secret", 1, 1, 1);
		MockHttpServletRequest first = request(emp, new OARoleDAO().findById(1), "actionmethod", "list", "uuid", "p1");
		// Later requests are built on this session through request(session, ...), so they see the
		// same stored affairs.
		MockHttpSession session = (MockHttpSession) first.getSession();
		assertEquals("empty", run(new MyaffairAction(), first));
		assertEquals("success", run(new MyaffairAction(), request(session, "actionmethod", "add", "uuid", "p1", "type", "doc", "relaId", "11", "name", "协同甲", "relaTimeStamp", "t1")));
		assertEquals("success", run(new MyaffairAction(), request(session, "actionmethod", "add", "uuid", "p1", "type", "contract", "relaId", "11", "name", "合同乙", "relaTimeStamp", "t2")));
		assertEquals("success", run(new MyaffairAction(), request(session, "actionmethod", "add", "uuid", "p1", "type", "doc", "relaId", "12", "name", "协同丙", "relaTimeStamp", "t3")));
		// Entries added under p1 are not visible under p2, so lists are kept per uuid.
		assertEquals("empty", run(new MyaffairAction(), request(session, "actionmethod", "list", "uuid", "p2")));

		JSONArray list = JSON.parseArray(run(new MyaffairAction(), request(session, "actionmethod", "list", "uuid", "p1")));
		assertEquals(3, list.size());
		// Numbers start at 1 in add order: the second add, at index 1, has id 2.
		assertEquals(2, list.getJSONObject(1).getIntValue("id"));
		assertEquals("合同乙", list.getJSONObject(1).getString("name"));
		assertEquals("t2", list.getJSONObject(1).getString("relaTimeStamp"));

		// by number, then by related id and type (the doc 11, not the contract 11)
		assertEquals("success", run(new MyaffairAction(), request(session, "actionmethod", "remove", "uuid", "p1", "id", "3")));
		// Both relaId and type must match. The contract with relaId 11 stays, while the doc with
		// relaId 11 is removed.
		assertEquals("success", run(new MyaffairAction(), request(session, "actionmethod", "remove", "uuid", "p1", "relaId", "11", "type", "doc")));
		list = JSON.parseArray(run(new MyaffairAction(), request(session, "actionmethod", "list", "uuid", "p1")));
		assertEquals(1, list.size());
		assertEquals("contract", list.getJSONObject(0).getString("type"));

		// numbers go on from the count, not from the list's size
		run(new MyaffairAction(), request(session, "actionmethod", "add", "uuid", "p1", "type", "doc", "relaId", "13", "name", "丁", "relaTimeStamp", "t4"));
		list = JSON.parseArray(run(new MyaffairAction(), request(session, "actionmethod", "list", "uuid", "p1")));
		// Three adds set the count to 3, so the next id is 4, not the list size plus one (2). It
		// sits after the remaining contract, at index 1.
		assertEquals(4, list.getJSONObject(1).getIntValue("id"));
	}
}
