/*
 * Drives MasssendAction end to end against running servers: an in-process SMTP server collects the
 * mail, a temp file named by a system property collects the SMS lines, and a Quartz scheduler runs
 * in the same JVM. Each test builds a save request through save(), runs it with TestSupport.run,
 * then reads back MassSend rows and their QuartzSchedule rows. The read helpers close the
 * Hibernate session after each read, so a later read sees the row as it is then in the database.
 * Scheduled cases poll with waitFor until the scheduler has fired. Each test that leaves a
 * schedule unfired ends it with retire(), so the scheduler restart in
 * pluginRegistersActiveSchedulesOnStart does not pick it up again.
 */
package org.britenor.common.web.struts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import javax.mail.internet.MimeMessage;

import org.apache.commons.lang.time.DateUtils;
import org.britenor.TestSupport;
import org.britenor.cc.domain.Employee;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.crm.CRMSalesFixtures;
import org.britenor.crm.dao.CRMRoleDAO;
import org.britenor.crm.dao.MassSendDAO;
import org.britenor.crm.dao.QuartzScheduleDAO;
import org.britenor.crm.domain.Contact;
import org.britenor.crm.domain.Customer;
import org.britenor.crm.domain.MassSend;
import org.britenor.crm.domain.MassSendInstance;
import org.britenor.crm.domain.QuartzSchedule;
import org.hibernate.criterion.Restrictions;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;
import org.springframework.mock.web.MockHttpServletRequest;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * Mass sending by mail (to a GreenMail on the port of the seeded message-note config) and by SMS
 * (to the emay stand-in's outbox), at once and on schedule, with the Quartz scheduler of
 * quartz.properties running as the web application runs it.
 */
public class MasssendActionTest {
	/**
	 * Static state shared by every test of the class: created once in startServers and torn down
	 * in stopServers.
	 */
	private static GreenMail greenMail;
	private static Scheduler scheduler;
	/**
	 * Temp file the SMS path writes to. Its path reaches the action only through the system
	 * property set below.
	 */
	private static File outbox;
	private Employee emp;
	private Contact c1;
	private Contact c2;

	@BeforeClass
	public static void startServers() throws Exception {
		// ServerSetupTest.SMTP is GreenMail's fixed test SMTP setup. setUser adds a mailbox
		// account with these credentials.
		greenMail = new GreenMail(ServerSetupTest.SMTP);
		greenMail.setUser("britenor@localhost", "britenor", "britenor");
		greenMail.start();
		outbox = File.createTempFile("emay-outbox", ".txt");
		// Set before the scheduler starts and before any send, so both immediate and scheduled SMS
		// sends see it. stopServers clears it again.
		System.setProperty("emay.outbox", outbox.getAbsolutePath());
		// The no-argument factory loads quartz.properties from the classpath, so the scheduler is
		// configured as the class comment describes.
		scheduler = new StdSchedulerFactory().getScheduler();
		scheduler.start();
	}

	@AfterClass
	public static void stopServers() throws Exception {
		// pluginRegistersActiveSchedulesOnStart replaces this field, so shutdown always stops
		// whichever scheduler was started last.
		if (scheduler != null) {
			scheduler.shutdown();
		}
		greenMail.stop();
		System.clearProperty("emay.outbox");
	}

	@Before
	public void setUp() {
		// A fresh employee and two contacts per test. c1 and c2 are the recipients of every send
		// built by save().
		emp = TestSupport.newEmployee("secret", 1, 1, 1);
		Customer customer = CRMSalesFixtures.customer(emp);
		c1 = CRMSalesFixtures.contact(customer, "c1@localhost", "13800000001");
		c2 = CRMSalesFixtures.contact(customer, "c2@localhost", "13800000002");
	}

	/**
	 * Builds a logged-in save request addressed to both contacts. scheduleType 0 with empty times
	 * sends at once. 1 and 4 take times as a time of day or as a full date-time, as the tests use
	 * them. Emails are filled only for mail sends, while mobile codes are always sent.
	 */
	private MockHttpServletRequest save(String sendType, int scheduleType, String times, String subject) {
		MockHttpServletRequest request = TestSupport.loggedIn(emp, new CRMRoleDAO().findById(1));
		// Closes the session used for the role lookup, so the action starts without that cached
		// session state.
		HibernateSessionFactory.closeSession();
		request.setParameter("actionmethod", "save");
		request.setParameter("sendType", sendType);
		request.setParameter("subject", subject);
		request.setParameter("content", "新品发布会邀请");
		request.setParameter("description", "");
		request.setParameter("contactIds", c1.getId() + "," + c2.getId());
		request.setParameter("scheduleType", String.valueOf(scheduleType));
		request.setParameter("months", "");
		request.setParameter("weeks", "");
		request.setParameter("times", times);
		request.setParameter("mobileCodes", "13800000001;13800000002");
		request.setParameter("emails", "mail".equals(sendType) ? "c1@localhost;c2@localhost" : "");
		return request;
	}

	@SuppressWarnings("unchecked")
	private static List<MassSend> sends(String subject) {
		List<MassSend> list = new MassSendDAO().createCriteria(Restrictions.eq("subject", subject)).list();
		for (MassSend send : list) {
			// size() forces the instances collection to load while the session is still open.
			// Without it, callers that read instances after closeSession would fail on the
			// uninitialised collection.
			send.getSendInstances().size();
		}
		HibernateSessionFactory.closeSession();
		return list;
	}

	/** The sends of the subject that went out (status 1). */
	private static List<MassSend> sent(String subject) {
		List<MassSend> list = new ArrayList<MassSend>();
		for (MassSend send : sends(subject)) {
			if (send.getStatus() == 1) {
				list.add(send);
			}
		}
		return list;
	}

	/**
	 * Reads one send by id and closes the session, so each poll in waitFor sees the current status
	 * rather than a cached object.
	 */
	private static MassSend send(long id) {
		MassSend send = new MassSendDAO().findById(id);
		HibernateSessionFactory.closeSession();
		return send;
	}

	private static QuartzSchedule schedule(long sendId) {
		// The schedule is linked to its send only by relaId, which holds the send id as a string.
		// scheduledSend writes it the same way.
		QuartzSchedule schedule = new QuartzScheduleDAO().findByUnique("relaId", String.valueOf(sendId));
		HibernateSessionFactory.closeSession();
		return schedule;
	}

	/** Ends the send's schedule, so that later starts of the scheduler leave it. */
	private static void retire(MassSend send) {
		QuartzSchedule schedule = schedule(send.getId());
		// Status 4 ends the schedule. The assertions below show the scheduler also sets 4 after a
		// one-time send fires.
		schedule.setStatus((short) 4);
		new QuartzScheduleDAO().save(schedule);
		HibernateSessionFactory.closeSession();
	}

	/**
	 * Counts received messages with exactly this subject. The UUID in the subject keeps mail from
	 * other tests out of the count.
	 */
	private static int mails(String subject) throws Exception {
		int count = 0;
		for (MimeMessage message : greenMail.getReceivedMessages()) {
			if (subject.equals(message.getSubject())) {
				count++;
			}
		}
		return count;
	}

	/** Waits up to 30 seconds for the condition. */
	private static boolean waitFor(Callable<Boolean> condition) throws Exception {
		// Polls every 500 ms until a 30-second deadline. The final call after the loop still
		// passes a condition that became true during the last sleep.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			if (condition.call()) {
				return true;
			}
			Thread.sleep(500);
		}
		return condition.call();
	}

	private static String inSeconds(String pattern, int seconds) {
		// Current time plus the given seconds, formatted with the pattern. Full date-time suits a
		// one-time schedule, HH:mm:ss a daily one.
		return FormatUtil.formatDate(pattern, DateUtils.addSeconds(new Date(), seconds));
	}

	@Test
	public void sendsNowByMailAndBySmsAndDeletesUnsent() throws Exception {
		String subject = "群发" + UUID.randomUUID();
		// Immediate mail send: the row is stored with status 1 (sent) and sendType 1 for mail. One
		// message arrives per address, hence 2.
		assertEquals("success", TestSupport.run(new MasssendAction(), save("mail", 0, "", subject)));
		MassSend mail = sends(subject).get(0);
		assertEquals(1, mail.getStatus());
		assertEquals(1, mail.getSendType());
		List<MassSendInstance> instances = new ArrayList<MassSendInstance>(mail.getSendInstances());
		assertEquals(2, instances.size());
		assertEquals(c1.getId(), instances.get(0).getContact().getId());
		assertEquals("c2@localhost", instances.get(1).getEmail());
		assertEquals(2, mails(subject));

		String smsSubject = "短信" + UUID.randomUUID();
		assertEquals("success", TestSupport.run(new MasssendAction(), save("sms", 0, "", smsSubject)));
		MassSend sms = sends(smsSubject).get(0);
		assertEquals(1, sms.getStatus());
		assertEquals(2, sms.getSendType());
		// The SMS path appends one line per number, as mobile code, a tab, then content. The file
		// is read whole as UTF-8 so the Chinese content compares correctly.
		String sent = new String(Files.readAllBytes(outbox.toPath()), StandardCharsets.UTF_8);
		assertTrue(sent.contains("13800000001\t新品发布会邀请"));
		assertTrue(sent.contains("13800000002\t新品发布会邀请"));

		String laterSubject = "定时" + UUID.randomUUID();
		// A one-time schedule far in the future stays pending with status 0, which makes it
		// deletable.
		assertEquals("success", TestSupport.run(new MasssendAction(),
				save("mail", 4, "2098-01-01 08:00:00", laterSubject)));
		MassSend later = sends(laterSubject).get(0);
		assertEquals(0, later.getStatus());
		MockHttpServletRequest delete = TestSupport.loggedIn(emp, null);
		delete.setParameter("actionmethod", "delete");
		// Deletes one pending send and one already sent. Only the pending one moves to 4, and the
		// sent one keeps status 1.
		delete.setParameter("sendIds", later.getId() + "," + mail.getId());
		assertEquals("success", TestSupport.run(new MasssendAction(), delete));
		assertEquals(4, send(later.getId()).getStatus());
		assertEquals(1, send(mail.getId()).getStatus());
		// The deleted send's schedule row is still open, so it is ended here to keep later
		// scheduler starts from firing it.
		retire(later);
	}

	@Test
	public void scheduledSendsFireOnceAndDaily() throws Exception {
		final String once = "一次" + UUID.randomUUID();
		final String daily = "每日" + UUID.randomUUID();
		assertEquals("success", TestSupport.run(new MasssendAction(),
				save("mail", 4, inSeconds("yyyy-MM-dd HH:mm:ss", 4), once)));
		assertEquals("success", TestSupport.run(new MasssendAction(),
				save("mail", 1, inSeconds("HH:mm:ss", 4), daily)));
		final MassSend onceSend = sends(once).get(0);
		final MassSend dailySend = sends(daily).get(0);
		assertEquals(0, onceSend.getStatus());
		// Right after saving, neither the send nor its schedule has run, so both show status 0.
		assertEquals(0, schedule(onceSend.getId()).getStatus());

		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Waits until the one-time send itself turns to status 1 and the daily send has
				// produced exactly one sent row.
				return send(onceSend.getId()).getStatus() == 1 && sent(daily).size() == 1;
			}
		}));
		// the one-time schedule is finished; the daily one sent a copy with its own instances
		assertEquals(4, schedule(onceSend.getId()).getStatus());
		assertEquals(2, mails(once));
		// A daily firing leaves the original row pending (0) and stores a sent copy with the same
		// subject, hence two rows for the subject.
		assertEquals(0, send(dailySend.getId()).getStatus());
		assertEquals(2, sends(daily).size());
		MassSend copy = sent(daily).get(0);
		assertTrue(copy.getId() != dailySend.getId());
		assertEquals(2, copy.getSendInstances().size());
		assertEquals(2, mails(daily));
		// The daily schedule would fire again the next day, so it is ended here.
		retire(dailySend);
	}

	/**
	 * Writes a pending mail send and its one-time schedule straight to the database, bypassing the
	 * action. Only the scheduler's start-up loading can register it. The only address is c1, so a
	 * firing yields one mail.
	 */
	private MassSend scheduledSend(Employee creator, String times) {
		MassSend send = new MassSend();
		send.setId(UUIDUtil.getLongId());
		send.setSubject("重启" + UUID.randomUUID());
		send.setContent("重启后发送");
		send.setSendEmp(creator);
		send.setSendTime(new Date());
		send.setSendType(1);
		send.setEmails("c1@localhost");
		QuartzSchedule schedule = new QuartzSchedule();
		schedule.setId(UUIDUtil.getLongId());
		schedule.setRelaObj("MassSend");
		schedule.setRelaId(String.valueOf(send.getId()));
		schedule.setScheduleType(4);
		schedule.setTimes(times);
		schedule.setCreateEmpId(creator.getId());
		schedule.setCreateTime(new Date());
		CRMSalesFixtures.save(send, schedule);
		return send;
	}

	@Test
	public void pluginRegistersActiveSchedulesOnStart() throws Exception {
		String due = inSeconds("yyyy-MM-dd HH:mm:ss", 5);
		final MassSend active = scheduledSend(emp, due);
		// Three sends: one due in 5 seconds, one due at the same time from an employee built with
		// different flags, and one dated 31 days back.
		MassSend withoutCrmRole = scheduledSend(TestSupport.newEmployee("secret", 1, 0, 1), due);
		MassSend tooOld = scheduledSend(emp, FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss",
				DateUtils.addDays(new Date(), -31)));
		// Restarting the scheduler makes it load schedules from the database again, which is the
		// start-up path under test.
		scheduler.shutdown();
		scheduler = new StdSchedulerFactory().getScheduler();
		scheduler.start();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return send(active.getId()).getStatus() == 1;
			}
		}));
		assertEquals(4, schedule(active.getId()).getStatus());
		assertEquals(1, mails(send(active.getId()).getSubject()));
		// The active send fired at its due time. The extra second lets the other two pass that
		// same time, and they must still be pending.
		Thread.sleep(1000);
		assertEquals(0, send(withoutCrmRole.getId()).getStatus());
		assertEquals(0, schedule(withoutCrmRole.getId()).getStatus());
		assertEquals(0, send(tooOld.getId()).getStatus());
		// Both remain open schedules, so they are ended to keep later starts from loading them.
		retire(withoutCrmRole);
		retire(tooOld);
	}
}
