/*
 * Exercises the instant-message action together with its online message session. A sender's
 * message is stored as an XML file, announced to an online receiver through checkmsg, and handed
 * out once through loadmsg. OnlineUserManager and OnlineMessageSession are reached through
 * getInstance and shared across tests. Every test that logs a receiver in therefore logs it out in
 * a finally block.
 */
package org.britenor.common.web.struts.action;

import static org.britenor.TestSupport.request;
import static org.britenor.TestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.britenor.TestSupport;
import org.britenor.cc.domain.Employee;
import org.britenor.common.components.im.impl.OnlineMessageSession;
import org.britenor.common.components.onlineuser.OnlineUserManager;
import org.britenor.common.utils.ConfigUtil;
import org.britenor.oa.dao.OARoleDAO;
import org.britenor.oa.domain.OARole;
import org.junit.Test;

public class ImActionTest {

	@Test
	public void sendsChecksAndLoadsAMessage() throws Exception {
		OARole role = new OARoleDAO().findById(1);
		Employee sender = TestSupport.newEmployee("secret", 1, 1, 1);
		Employee receiver = TestSupport.newEmployee("secret", 1, 1, 1);
		String to = String.valueOf(receiver.getId());
		String from = String.valueOf(sender.getId());
		OnlineUserManager.getInstance().login(receiver.getId());
		try {
			// Nothing is pending yet, so checkmsg answers with an empty string.
			assertEquals("", run(new ImAction(), request(receiver, role, "type", "checkmsg", "receiverId", to)));
			assertEquals("发送成功", run(new ImAction(), request(sender, role, "type", "addmsg", "receiverId", to, "msg", "你好 <b>5%</b>")));

			// kept as XML in the day's folder of the message directory, named by the pair of ids
			String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
			// The two ids are ordered as strings, not as numbers. For example, with ids 12 and 112
			// the pair is 112$12, because "112" sorts before "12".
			String pair = from.compareTo(to) < 0 ? from + "$" + to : to + "$" + from;
			assertTrue(new File(ConfigUtil.getInstance().getMessageDir() + day, day + "$" + pair + "$.xml").isFile());

			// checkmsg lists the id of each waiting sender, each followed by a comma.
			assertEquals(from + ",", run(new ImAction(), request(receiver, role, "type", "checkmsg", "receiverId", to)));
			String html = run(new ImAction(), request(receiver, role, "type", "loadmsg", "receiverId", from));
			assertTrue(html, html.contains(sender.getName() + "</font>"));
			assertTrue(html, html.contains("你好 <b>5%</b>"));
			// read once: neither loaded nor announced again, and the sender does not get his own message
			assertEquals("", run(new ImAction(), request(receiver, role, "type", "loadmsg", "receiverId", from)));
			assertEquals("", run(new ImAction(), request(receiver, role, "type", "checkmsg", "receiverId", to)));
			assertEquals("", run(new ImAction(), request(sender, role, "type", "loadmsg", "receiverId", to)));
		} finally {
			OnlineUserManager.getInstance().logout(receiver.getId());
		}
	}

	@Test
	public void messageToAnOfflineReceiverIsKeptButNotAnnounced() throws Exception {
		OARole role = new OARoleDAO().findById(1);
		Employee sender = TestSupport.newEmployee("secret", 1, 1, 1);
		Employee receiver = TestSupport.newEmployee("secret", 1, 1, 1);
		String to = String.valueOf(receiver.getId());
		// While the receiver is not logged in, checkmsg stays empty, but loadmsg still returns the
		// message.
		run(new ImAction(), request(sender, role, "type", "addmsg", "receiverId", to, "msg", "留言"));
		assertEquals("", run(new ImAction(), request(receiver, role, "type", "checkmsg", "receiverId", to)));
		assertTrue(run(new ImAction(), request(receiver, role, "type", "loadmsg", "receiverId", String.valueOf(sender.getId()))).contains("留言"));
	}

	@Test
	public void senderWhoseIdEndsAnotherSendersIdIsAnnouncedToo() {
		Employee receiver = TestSupport.newEmployee("secret", 1, 1, 1);
		String to = String.valueOf(receiver.getId());
		OnlineUserManager.getInstance().login(receiver.getId());
		try {
			// Both ids are listed in the order they were added, even though "12" is the tail of
			// "112". removeMessage in the finally block clears the receiver's entries for later
			// tests.
			OnlineMessageSession.getInstance().addMessage(to, "112");
			OnlineMessageSession.getInstance().addMessage(to, "12");
			assertEquals("112,12,", OnlineMessageSession.getInstance().getSender(to));
		} finally {
			OnlineUserManager.getInstance().logout(receiver.getId());
			OnlineMessageSession.getInstance().removeMessage(to);
		}
	}

	@Test
	public void tellsTheTime() throws Exception {
		Employee emp = TestSupport.newEmployee("secret", 1, 1, 1);
		String now = run(new ImAction(), request(emp, new OARoleDAO().findById(1), "type", "getnowtime"));
		// The action answers with the current time in the form yyyy-MM-dd HH:mm:ss.
		assertTrue(now, now.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}
}
