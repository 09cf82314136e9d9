/*
 * Tests the web mail jobs with one GreenMail server for the whole class and a fresh employee and
 * mailbox user for each test. account saves a mail account through saveConf that points at the
 * server's test ports, and deliver puts mail into the mailbox over SMTP. Tests then run actions
 * through call or TestSupport and read MailBox rows back through the DAOs. Random subjects and
 * addresses keep the tests apart on the shared server, and sessions are closed so reads see what
 * the action saved.
 */
package org.britenor.common.web.struts.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.UUID;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.britenor.OATestSupport;
import org.britenor.TestSupport;
import org.britenor.cc.domain.Employee;
import org.britenor.common.components.mail.MailSessionManager;
import org.britenor.common.components.ztree.impl.MailAccountTreeBuilder;
import org.britenor.common.components.ztree.model.TreeRoot;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.britenor.common.utils.DESUtil;
import org.britenor.oa.dao.MailBoxDAO;
import org.britenor.oa.dao.MailConfDAO;
import org.britenor.oa.domain.MailAttachment;
import org.britenor.oa.domain.MailBox;
import org.britenor.oa.domain.MailConf;
import org.britenor.oa.domain.RTEAttachment;
import org.hibernate.criterion.Restrictions;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * The web mail jobs of /mail.do against a GreenMail SMTP/POP3 server on localhost.
 */
public class MailActionTest {

	/**
	 * Holds the Chinese texts the action answers with, so localized results can be compared
	 * exactly.
	 */
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("conf/i18n", Locale.CHINA);

	/**
	 * Shared by all tests. countSubject and find search everything it has received, so subjects
	 * must be unique.
	 */
	private static GreenMail greenMail;

	private Employee emp;

	/** This test's mailbox user (login = address). */
	private String address;

	@BeforeClass
	public static void startMailServer() {
		greenMail = new GreenMail(ServerSetupTest.SMTP_POP3);
		greenMail.start();
	}

	@AfterClass
	public static void stopMailServer() {
		greenMail.stop();
	}

	@Before
	public void setUp() {
		emp = TestSupport.newEmployee("secret", 1, 1, 1);
		// Each test gets a random address. The server user logs in with that address and the
		// password mailpw, so account("wrong") saves a password the server refuses.
		address = "u" + UUID.randomUUID().toString().substring(0, 8) + "@localhost";
		greenMail.setUser(address, address, "mailpw");
	}

	private MockHttpServletRequest request(String actionmethod, String... params) {
		MockHttpServletRequest request = OATestSupport.request(emp, actionmethod, params);
		// Closes the session that building the request may have used, so the action runs in a new
		// one.
		HibernateSessionFactory.closeSession();
		return request;
	}

	/** Runs /mail.do and returns the response text. */
	private String call(String actionmethod, String... params) throws Exception {
		return TestSupport.run(new MailAction(), request(actionmethod, params));
	}

	/** Delivers a mail to the address over SMTP, with a text attachment when attachment is given. */
	private void deliver(String to, String from, String subject, String text, byte[] attachment) throws Exception {
		// Targets GreenMail's SMTP test port on localhost and sets no authentication properties.
		Properties props = new Properties();
		props.put("mail.smtp.host", "localhost");
		props.put("mail.smtp.port", String.valueOf(ServerSetupTest.SMTP.getPort()));
		MimeMessage message = new MimeMessage(Session.getInstance(props));
		message.setFrom(new InternetAddress(from));
		message.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
		message.setSubject(subject, "UTF-8");
		if (attachment == null) {
			message.setText(text, "UTF-8");
		} else {
			// With an attachment the message is multipart: the text part comes first, then the
			// bytes as note.txt. The fetch test expects that name on the attachment.
			MimeMultipart multipart = new MimeMultipart();
			MimeBodyPart body = new MimeBodyPart();
			body.setText(text, "UTF-8");
			multipart.addBodyPart(body);
			MimeBodyPart file = new MimeBodyPart();
			file.setDataHandler(new DataHandler(new ByteArrayDataSource(attachment, "application/octet-stream")));
			file.setFileName("note.txt");
			multipart.addBodyPart(file);
			message.setContent(multipart);
		}
		Transport.send(message);
	}

	/** Saves an account of this test's mailbox user with the given password and returns it. */
	private MailConf account(String password) throws Exception {
		// Ports 3110 and 3025 are GreenMail's POP3 and SMTP test ports. Code 1 is the value the
		// repeat check in the first test collides with.
		assertEquals("success", call("saveConf", "code", "1", "accountName", "账户" + address, "email", address,
				"userName", address, "password", password, "pop3url", "localhost", "pop3port", "3110",
				"smtpUrl", "localhost", "smtpPort", "3025", "isPopSSL", "false", "isSMTPSSL", "false"));
		return new MailConfDAO().findByUnique("email", address);
	}

	private MailBox mail(MailConf conf, int mailDir) {
		// Fails unless exactly one mail of the account sits in the given folder. The tests use 0
		// for drafts, 1 for the inbox and 2 for sent mail.
		List<?> list = new MailBoxDAO().createCriteria(Restrictions.eq("mailConf.id", conf.getId()),
				Restrictions.eq("mailDir", mailDir)).list();
		assertEquals(1, list.size());
		return (MailBox) list.get(0);
	}

	private short useStatus(MailBox box) {
		// Closes the session first so the reload sees the status the last action wrote.
		HibernateSessionFactory.closeSession();
		return new MailBoxDAO().findById(box.getId()).getUseStatus();
	}

	@Test
	public void savesAccountWithEncryptedPasswordRefusesRepeatedCodeAndDeletes() throws Exception {
		MailConf conf = account("mailpw");
		// The stored password equals DESUtil's encryption of the plain one, and it decrypts back
		// to the plain text.
		assertEquals(DESUtil.doEncrypt("mailpw"), conf.getPassword());
		assertEquals("mailpw", DESUtil.doDecrypt(conf.getPassword()));
		assertEquals((long) emp.getId(), (long) conf.getEmpId());

		// A second account with the same code 1 is refused with the CodeNotAllowRepeat text.
		String again = call("saveConf", "code", "1", "accountName", "other", "email", "other" + address,
				"userName", address, "password", "x", "pop3url", "localhost", "pop3port", "3110",
				"smtpUrl", "localhost", "smtpPort", "3025");
		assertEquals(BUNDLE.getString("webmail.config.CodeNotAllowRepeat"), again);

		// Giving the id updates the existing account; here it changes the account's code and name.
		assertEquals("success", call("saveConf", "id", String.valueOf(conf.getId()), "code", "2", "accountName",
				"改名", "email", address, "userName", address, "password", "mailpw", "pop3url", "localhost",
				"pop3port", "3110", "smtpUrl", "localhost", "smtpPort", "3025"));
		HibernateSessionFactory.closeSession();
		assertEquals("改名", new MailConfDAO().findById(conf.getId()).getAccountName());

		// Deleting only sets use status 1. The row stays, and findById still loads it.
		assertEquals("success", call("delAccount", "delIdStr", String.valueOf(conf.getId())));
		HibernateSessionFactory.closeSession();
		assertEquals(1, new MailConfDAO().findById(conf.getId()).getUseStatus());
	}

	@Test
	public void sendsDraftThenMailThroughSmtpAndKeepsItInSent() throws Exception {
		MailConf conf = account("mailpw");
		String subject = "草稿" + UUID.randomUUID();
		// A draft is stored in folder 0, and nothing reaches the server.
		assertEquals("success", call("sendMail", "sendType", "draft", "sendFrom", String.valueOf(conf.getId()),
				"sendTo", "bob@localhost", "subject", subject, "content", "<p>你好</p>"));
		MailBox draft = mail(conf, 0);
		assertEquals(0, countSubject(subject));

		// an image pasted in the editor, stored without its name's extension
		RTEAttachment image = new RTEAttachment();
		image.setAttachId(7);
		image.setAttachName("p.png");
		image.setAttachUrl(File.createTempFile("rte", "").getPath());
		MockHttpServletRequest send = request("sendMail", "sendType", "send", "id", String.valueOf(draft.getId()),
				"sendFrom", String.valueOf(conf.getId()), "sendTo", "bob@localhost;carol@localhost",
				"cc", "dave@localhost", "subject", subject, "priority", "true", "requestReceiptNotification", "true",
				"content", "<p>你好</p><img src=\"/upload.do?actionmethod=showRTEAttach&id=7\">", "mailRTEUUID", "m1");
		send.getSession().setAttribute("uploadRTE_m1", new ArrayList<RTEAttachment>(Arrays.asList(image)));
		assertEquals("success", TestSupport.run(new MailAction(), send));
		// Sending from the draft gives the draft use status 8 and stores one copy in folder 2 with
		// priority 1.
		assertEquals(8, useStatus(draft));
		MailBox sent = mail(conf, 2);
		assertEquals(subject, sent.getSubject());
		assertEquals(1, sent.getPriority());

		// There are three copies: two To recipients split on the semicolon and one Cc recipient.
		assertEquals(3, countSubject(subject));
		MimeMessage received = find(subject);
		assertEquals(address, received.getFrom()[0].toString());
		assertEquals(2, received.getRecipients(Message.RecipientType.TO).length);
		assertEquals("dave@localhost", received.getRecipients(Message.RecipientType.CC)[0].toString());
		assertEquals("1", received.getHeader("X-Priority", null));
		assertEquals(address, received.getHeader("Disposition-Notification-To", null));
		MimeMultipart related = (MimeMultipart) received.getContent();
		// The editor's img link is rewritten to cid:rte7, and the image follows as the second
		// part.
		assertTrue(String.valueOf(related.getBodyPart(0).getContent()).contains("<p>你好</p><img src=\"cid:rte7\">"));
		assertTrue(related.getBodyPart(1).getContentType().startsWith("image/png"));
	}

	@Test
	public void sendToBadAddressFailsAndSavesNothing() throws Exception {
		MailConf conf = account("mailpw");
		String result = call("sendMail", "sendType", "send", "sendFrom", String.valueOf(conf.getId()),
				"sendTo", "bob@@localhost", "subject", "坏地址", "content", "x");
		// A malformed recipient gives SendFail, then a CRLF and the detail, and no mail row is
		// kept for the account.
		assertTrue(result, result.startsWith(BUNDLE.getString("webmail.SendFail") + "\r\n"));
		assertEquals(0, new MailBoxDAO().createCriteria(Restrictions.eq("mailConf.id", conf.getId())).list().size());
	}

	@Test
	public void sendWithWrongPasswordReportsAuthorizeError() throws Exception {
		MailConf conf = account("wrong");
		String result = call("sendMail", "sendType", "send", "sendFrom", String.valueOf(conf.getId()),
				"sendTo", "bob@localhost", "subject", "错误口令", "content", "x");
		// The server refuses the saved password, so the detail after SendFail is
		// UserAuthorizeError.
		assertEquals(BUNDLE.getString("webmail.SendFail") + "\r\n" + BUNDLE.getString("webmail.UserAuthorizeError"),
				result);
	}

	@Test
	public void fetchesNewMailOnceWithAttachmentShowsItAndSetsAllRead() throws Exception {
		MailConf conf = account("mailpw");
		String subject = "来信" + UUID.randomUUID();
		deliver(address, "sender@localhost", subject, "正文", "附件内容".getBytes(StandardCharsets.UTF_8));

		// After a fetch, the employee's fetching flag is cleared. The second fetch must not add
		// the same mail again, because mail() requires exactly one inbox row.
		assertEquals("success", call("fetchMail"));
		assertFalse(MailSessionManager.getInstance().isFetching(emp.getId()));
		assertEquals("success", call("fetchMail"));
		MailBox inbox = mail(conf, 1);
		assertEquals(subject, inbox.getSubject());
		assertEquals("sender@localhost", inbox.getSendFrom());
		assertEquals(1, inbox.getOrderNo());
		assertEquals(1, inbox.getMailAttachments().size());
		MailAttachment attach = inbox.getMailAttachments().iterator().next();
		assertEquals("note.txt", attach.getAttachName());

		// downAttach returns the bytes with note.txt in Content-Disposition. showAttach returns
		// the same bytes with an image/jpeg type.
		MockHttpServletResponse response = TestSupport.execute(new MailAction(), request("downAttach", "attachId",
				String.valueOf(attach.getAttachId())));
		assertArrayEquals("附件内容".getBytes(StandardCharsets.UTF_8), response.getContentAsByteArray());
		assertTrue(response.getHeader("Content-Disposition").contains("note.txt"));
		response = TestSupport.execute(new MailAction(), request("showAttach", "attachId", String.valueOf(attach.getAttachId())));
		assertTrue(response.getContentType().startsWith("image/jpeg"));
		assertArrayEquals("附件内容".getBytes(StandardCharsets.UTF_8), response.getContentAsByteArray());

		// the account tree counts the unread inbox mail until all is set read
		List<TreeRoot> tree = new MailAccountTreeBuilder().buildTree(request("tree"));
		// The first child of the first account node is the inbox, labelled with its unread count
		// in brackets.
		assertEquals(BUNDLE.getString("common.menu.webmail.Inbox") + "(1)", tree.get(0).getChildren().get(0).getName());
		// setAllRead sets read status 1, and the count then disappears from the label.
		assertEquals("success", call("setAllRead", "confId", String.valueOf(conf.getId())));
		HibernateSessionFactory.closeSession();
		assertEquals(1, new MailBoxDAO().findById(inbox.getId()).getReadStatus());
		tree = new MailAccountTreeBuilder().buildTree(request("tree"));
		assertEquals(BUNDLE.getString("common.menu.webmail.Inbox"), tree.get(0).getChildren().get(0).getName());
	}

	@Test
	public void fetchWithWrongPasswordReportsAuthorizeErrorAndUnlocks() throws Exception {
		account("wrong");
		String result = call("fetchMail");
		// The fetch error text starts with the account address, and the fetching flag is cleared
		// even though the fetch failed.
		assertEquals(address + BUNDLE.getString("webmail.FetchFail") + "\r\n"
				+ BUNDLE.getString("webmail.UserAuthorizeError"), result);
		assertFalse(MailSessionManager.getInstance().isFetching(emp.getId()));
	}

	@Test
	public void sendsReceiptNotificationToTheSender() throws Exception {
		MailConf conf = account("mailpw");
		String subject = "回执" + UUID.randomUUID();
		deliver(address, "asker@localhost", subject, "请回执", null);
		assertEquals("success", call("fetchMail"));
		MailBox inbox = mail(conf, 1);

		// The receipt goes to the original sender with HasRead before the subject, and a copy is
		// kept in folder 2.
		assertEquals("success", call("sendReceiptNotification", "id", String.valueOf(inbox.getId())));
		MimeMessage receipt = find(BUNDLE.getString("webmail.HasRead") + subject);
		assertEquals("asker@localhost", receipt.getRecipients(Message.RecipientType.TO)[0].toString());
		assertEquals(BUNDLE.getString("webmail.HasRead") + subject, mail(conf, 2).getSubject());
	}

	@Test
	public void deletesRecoversAndRemovesMail() throws Exception {
		MailConf conf = account("mailpw");
		for (int i = 0; i < 2; i++) {
			deliver(address, "sender@localhost", "删除" + i, "x", null);
		}
		assertEquals("success", call("fetchMail"));
		List<?> list = new MailBoxDAO().createCriteria(Restrictions.eq("mailConf.id", conf.getId())).list();
		assertEquals(2, list.size());
		MailBox first = (MailBox) list.get(0);
		MailBox second = (MailBox) list.get(1);
		String ids = first.getId() + "," + second.getId();

		// delMail sets use status 1 on both mails, and recover puts the first back to 0.
		// delMailForever on both ids then sets only the still-deleted second mail to 8 and leaves
		// the first at 0.
		assertEquals("success", call("delMail", "ids", ids));
		assertEquals(1, useStatus(first));
		assertEquals("success", call("recover", "ids", String.valueOf(first.getId())));
		assertEquals(0, useStatus(first));
		assertEquals(1, useStatus(second));
		assertEquals("success", call("delMailForever", "ids", ids));
		assertEquals(0, useStatus(first));
		assertEquals(8, useStatus(second));

		// The first mail is deleted again, and clearall then turns it to 8 as well.
		assertEquals("success", call("delMail", "ids", String.valueOf(first.getId())));
		assertEquals("success", call("clearall", "confId", String.valueOf(conf.getId())));
		assertEquals(8, useStatus(first));
	}

	/** The copies (one per recipient) the server received with this subject. */
	private int countSubject(String subject) throws Exception {
		int n = 0;
		for (MimeMessage m : greenMail.getReceivedMessages()) {
			// The subject must match exactly, so a receipt whose subject carries a prefix is not
			// counted.
			if (subject.equals(m.getSubject())) {
				n++;
			}
		}
		return n;
	}

	/** A message the server received with this subject. */
	private MimeMessage find(String subject) throws Exception {
		for (MimeMessage m : greenMail.getReceivedMessages()) {
			if (subject.equals(m.getSubject())) {
				return m;
			}
		}
		// Fails the test when no received message has this subject.
		throw new AssertionError("no message " + subject);
	}
}
