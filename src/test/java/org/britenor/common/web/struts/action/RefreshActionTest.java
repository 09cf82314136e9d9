/*
 * Tests RefreshAction's polling jobs: "refresh" answers with counts as JSON, and "getTipList"
 * hands over pending tips and moves them to history. Tips are inserted straight through
 * MessageTipDAO between a fresh sender and receiver. The lock test changes the lock status of
 * system row 8 and restores it in a finally block so later tests do not meet a locked system.
 */
package org.britenor.common.web.struts.action;

import static org.britenor.TestSupport.request;
import static org.britenor.TestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.britenor.TestSupport;
import org.britenor.cc.dao.MessageTipDAO;
import org.britenor.cc.dao.MessageTipHistoryDAO;
import org.britenor.cc.dao.SystemDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.cc.domain.MessageTip;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.britenor.crm.dao.CRMRoleDAO;
import org.britenor.crm.domain.CRMRole;
import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class RefreshActionTest {

	@After
	public void close() {
		HibernateSessionFactory.closeSession();
	}

	/**
	 * key and params are optional. With a key, the shown content is built from the keyed message
	 * and the params; otherwise content is shown as given.
	 */
	private void tip(Employee sender, Employee receiver, String systemCode, String key, String params, String content) {
		MessageTip tip = new MessageTip();
		Date now = new Date();
		tip.setTipCreateTime(now);
		tip.setLastSendTime(now);
		tip.setTipType((short) 1);
		tip.setTipSenderId(sender.getId());
		tip.setTipRecieverId(receiver.getId());
		tip.setSystemCode(systemCode);
		tip.setTipKey(key);
		tip.setTipParams(params);
		tip.setTipContent(content);
		new MessageTipDAO().save(tip);
		HibernateSessionFactory.closeSession();
	}

	private CRMRole role() {
		return new CRMRoleDAO().findById(1);
	}

	@Test
	public void refreshCountsUnsentCrmTips() throws Exception {
		Employee sender = TestSupport.newEmployee("secret", 1, 1, 1);
		Employee emp = TestSupport.newEmployee("secret", 1, 1, 1);
		// Counts only this receiver's tips with system code 1008: 0 at first, then 2 of the 3
		// inserted, leaving out the 1001 one.
		assertEquals(0, JSON.parseObject(run(new RefreshAction(), request(emp, role(), "actionmethod", "refresh"))).getIntValue("TipCount"));
		tip(sender, emp, "1008", null, null, "甲");
		tip(sender, emp, "1008", null, null, "乙");
		tip(sender, emp, "1001", null, null, "OA的提醒");
		JSONObject result = JSON.parseObject(run(new RefreshAction(), request(emp, role(), "actionmethod", "refresh")));
		assertEquals(2, result.getIntValue("TipCount"));
		assertTrue(result.containsKey("OnlineCount"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void tipListDeliversEachTipOnceAndMovesItToHistory() throws Exception {
		Employee sender = TestSupport.newEmployee("secret", 1, 1, 1);
		Employee emp = TestSupport.newEmployee("secret", 1, 1, 1);
		tip(sender, emp, "1008", "contract.message.HaveSentToYou", "张三\r\n采购合同", "x");
		tip(sender, emp, "1008", null, null, "一条提醒");
		JSONArray tips = JSON.parseArray(run(new RefreshAction(), request(emp, role(), "actionmethod", "getTipList")));
		assertEquals(2, tips.size());
		Set<String> contents = new HashSet<String>();
		for (int i = 0; i < tips.size(); i++) {
			contents.add(tips.getJSONObject(i).getString("content"));
			assertEquals(sender.getName(), tips.getJSONObject(i).getString("sender"));
		}
		// The params are split at CRLF and fill the keyed message, giving the first expected
		// string; the keyless tip keeps its own content.
		assertEquals(new HashSet<String>(Arrays.asList("张三发来合同审批申请：采购合同", "一条提醒")), contents);
		// A second call gets an empty array, no 1008 tip is left pending, and both sit in history
		// with their keys.
		assertEquals("[]", run(new RefreshAction(), request(emp, role(), "actionmethod", "getTipList")));
		assertEquals(0, new MessageTipDAO().hasMessageTip(emp.getId(), "1008"));
		List<Object> history = new MessageTipHistoryDAO().queryByHQL(
				"select h.tipKey from org.britenor.cc.domain.MessageTipHistory as h where h.tipRecieverId=" + emp.getId());
		assertEquals(2, history.size());
		assertTrue(history.contains("contract.message.HaveSentToYou"));
	}

	@Test
	public void lockedSystemEndsTheSession() throws Exception {
		Employee emp = TestSupport.newEmployee("secret", 1, 1, 1);
		setLock((short) 1);
		try {
			MockHttpServletRequest request = request(emp, role(), "actionmethod", "refresh");
			MockHttpSession session = (MockHttpSession) request.getSession();
			String result = run(new RefreshAction(), request);
			// With the lock set, the session is invalidated but the reply still carries TipCount.
			assertTrue(session.isInvalid());
			assertTrue(result.contains("TipCount"));
		} finally {
			// Runs even when an assertion fails, so the lock is always lifted.
			setLock((short) 0);
		}
		MockHttpServletRequest request = request(emp, role(), "actionmethod", "refresh");
		MockHttpSession session = (MockHttpSession) request.getSession();
		run(new RefreshAction(), request);
		// After unlocking, the same call leaves the session valid.
		assertFalse(session.isInvalid());
	}

	private void setLock(short status) {
		SystemDAO dao = new SystemDAO();
		// Row 8 is loaded, changed and saved, then the session is closed so the action reads the
		// new status.
		org.britenor.cc.domain.System sys = dao.findById(8);
		sys.setLockStatus(status);
		dao.save(sys);
		HibernateSessionFactory.closeSession();
	}
}
