/*
 * Starts one GreenMail SMTP server for the whole class and gives each test a new sender and an
 * empty temporary outbox file named by a system property. Each test sends notes to new employees
 * under a random relation id, then checks the received mail or the outbox lines, and the SMSLog
 * rows for that id. The balance property is set by only one test, and tearDown clears both
 * properties so that nothing leaks into later tests.
 */
package org.britenor.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.britenor.TestSupport;
import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.dao.SMSLogDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.cc.domain.SMSLog;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.hibernate.criterion.Restrictions;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * Mail and SMS notes of MessageNoteUtil with the seeded message-note config (row 1): mail through
 * a GreenMail server on localhost, SMS through the emay stand-in, whose outbox this test reads.
 */
public class MessageNoteUtilTest {

	/**
	 * Shared by all tests and kept running between them, so mail from earlier tests is still in
	 * its inbox.
	 */
	private static GreenMail greenMail;

	private File outbox;

	private Employee sender;

	@BeforeClass
	public static void startMailServer() {
		// ServerSetupTest uses GreenMail's shifted test ports instead of the standard SMTP port.
		greenMail = new GreenMail(ServerSetupTest.SMTP);
		greenMail.start();
		// This account's address is the From that the mail test expects.
		greenMail.setUser("britenor@localhost", "britenor", "britenor");
	}

	@AfterClass
	public static void stopMailServer() {
		greenMail.stop();
	}

	@Before
	public void setUp() throws Exception {
		// Starts empty, so the zero-balance test can expect no lines.
		outbox = File.createTempFile("emay-outbox", ".txt");
		// Set before any send, so the SMS path writes into this test's file.
		System.setProperty("emay.outbox", outbox.getPath());
		sender = TestSupport.newEmployee("secret", 1, 1, 1);
	}

	@After
	public void tearDown() {
		System.clearProperty("emay.outbox");
		System.clearProperty("emay.balance");
		outbox.delete();
	}

	/** A new employee with this email and mobile phone (either may be null). */
	private Employee receiver(String email, String mobile) {
		// newEmployee has already saved the employee; the contact fields are set and saved
		// afterwards, and the session is closed so later reads see them.
		Employee emp = TestSupport.newEmployee("secret", 1, 1, 1);
		emp.setEmail(email);
		emp.setMobilephone(mobile);
		new EmployeeDAO().save(emp);
		HibernateSessionFactory.closeSession();
		return emp;
	}

	private List<SMSLog> logs(long relaId) {
		// Closes the session first, so the query does not reuse a session opened during the send.
		HibernateSessionFactory.closeSession();
		@SuppressWarnings("unchecked")
		List<SMSLog> list = new SMSLogDAO().createCriteria(Restrictions.eq("relaId", relaId)).list();
		HibernateSessionFactory.closeSession();
		return list;
	}

	private List<String> outboxLines() throws Exception {
		return Files.readAllLines(outbox.toPath(), StandardCharsets.UTF_8);
	}

	private long relaId() {
		// A new relation id per test keeps log rows of other tests and runs out of the query.
		return Math.abs(UUID.randomUUID().getMostSignificantBits());
	}

	@Test
	public void mailNoteReachesEmployeesWithAddressAndLogsEveryone() throws Exception {
		String address = "n" + UUID.randomUUID().toString().substring(0, 8) + "@localhost";
		Employee withMail = receiver(address, "13900000001");
		Employee withoutMail = receiver(null, null);
		long relaId = relaId();
		String content = "请审批" + relaId;

		new MessageNoteUtil().sendMail(Arrays.asList(withMail, withoutMail), relaId, content, sender.getId());

		MimeMessage found = null;
		// The mailbox is shared, so the note is picked by its unique subject; the last match wins.
		for (MimeMessage m : greenMail.getReceivedMessages()) {
			if (content.equals(m.getSubject())) {
				found = m;
			}
		}
		assertTrue("no mail note", found != null);
		assertEquals("britenor@localhost", found.getFrom()[0].toString());
		assertEquals(address, found.getRecipients(Message.RecipientType.TO)[0].toString());
		List<SMSLog> logs = logs(relaId);
		// Two rows although only one receiver has an address: everyone is logged.
		assertEquals(2, logs.size());
		// Both rows share the sender and content, so either row order passes.
		assertEquals(Integer.valueOf(sender.getId()), logs.get(0).getSendEmpId());
		assertEquals(content, logs.get(0).getContent());
	}

	@Test
	public void smsNoteGoesThroughDefaultProviderAndIsLogged() throws Exception {
		List<Employee> receivers = new ArrayList<Employee>();
		receivers.add(receiver(null, "13900000011"));
		receivers.add(receiver(null, "13900000012"));
		long relaId = relaId();
		String content = "短信" + relaId;

		new MessageNoteUtil().sendSMS(receivers, relaId, content, sender.getId());

		List<String> lines = outboxLines();
		// One line per receiver, in list order, each ending with tab, phone, tab, content.
		assertEquals(2, lines.size());
		assertTrue(lines.get(0), lines.get(0).endsWith("\t13900000011\t" + content));
		assertTrue(lines.get(1), lines.get(1).endsWith("\t13900000012\t" + content));
		assertEquals(2, logs(relaId).size());
	}

	@Test
	public void smsNoteWithZeroBalanceSendsAndLogsNothing() throws Exception {
		// With a balance of 0, the next asserts expect no outbox line and no log row.
		System.setProperty("emay.balance", "0");
		long relaId = relaId();

		new MessageNoteUtil().sendSMS(Arrays.asList(receiver(null, "13900000021")), relaId, "余额不足", sender.getId());

		assertEquals(0, outboxLines().size());
		assertEquals(0, logs(relaId).size());
	}

	@Test
	public void thirdPartyNoteGoesThroughConfiguredProviderAndIsLogged() throws Exception {
		long relaId = relaId();
		String content = "第三方" + relaId;

		// One receiver gives one outbox line and one log row.
		new MessageNoteUtil().sendThirdPartyNote(Arrays.asList(receiver(null, "13900000031")), relaId, content,
				sender.getId());

		List<String> lines = outboxLines();
		assertEquals(1, lines.size());
		assertTrue(lines.get(0), lines.get(0).endsWith("\t13900000031\t" + content));
		assertEquals(1, logs(relaId).size());
	}
}
