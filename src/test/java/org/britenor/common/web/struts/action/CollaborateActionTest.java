/*
 * Runs the collaboration action against the database through sessions that come from the login
 * action. It covers serial and parallel routing, opinions and their replies, tags, stop, forward,
 * undo, delete, filing into folders, templates, and timed sending. A GreenMail SMTP server runs
 * for the whole class so mail notes can be read back, and each test gets a new sender and two new
 * receivers. Helpers close the Hibernate session before each read so assertions see committed
 * rows. The timed tests start a Quartz scheduler and poll the database until the job has run or
 * thirty seconds have passed.
 */
package org.britenor.common.web.struts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import org.apache.commons.lang.StringEscapeUtils;
import org.britenor.TestSupport;
import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.dao.MessageTipDAO;
import org.britenor.cc.dao.SMSLogDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.cc.domain.MessageTip;
import org.britenor.cc.domain.SMSLog;
import org.britenor.common.components.flowchart.vml.impl.FlowChartBuilderForView;
import org.britenor.common.components.ztree.impl.DocTemplateTreeBuilder;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.TrackUtil;
import org.britenor.oa.dao.CollaborateConfDAO;
import org.britenor.oa.dao.DocDAO;
import org.britenor.oa.dao.DocInstanceDAO;
import org.britenor.oa.dao.DocOpinionReplyDAO;
import org.britenor.oa.dao.DocResendRecordDAO;
import org.britenor.oa.dao.DocTemplateDAO;
import org.britenor.oa.dao.MyDocCategoryDAO;
import org.britenor.oa.dao.MyDocCategoryShareDAO;
import org.britenor.oa.dao.MyDocDAO;
import org.britenor.oa.dao.QuartzScheduleDAO;
import org.britenor.oa.domain.CollaborateConf;
import org.britenor.oa.domain.Doc;
import org.britenor.oa.domain.DocInstance;
import org.britenor.oa.domain.DocTemplate;
import org.britenor.oa.domain.MyDocCategory;
import org.britenor.oa.domain.MyDocCategoryShare;
import org.britenor.oa.domain.OARole;
import org.britenor.oa.domain.QuartzSchedule;
import org.hibernate.criterion.Restrictions;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import com.alibaba.fastjson.JSON;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * The life of a collaboration through /collaborate.do, each step done by the employee whose turn it
 * is, logged in to OA; its templates, its flow chart and its timed sending with mail and SMS notes.
 */
public class CollaborateActionTest {

	private static GreenMail greenMail;

	private Employee sender;
	private Employee a;
	private Employee b;

	@BeforeClass
	public static void startMailServer() {
		greenMail = new GreenMail(ServerSetupTest.SMTP);
		greenMail.start();
		greenMail.setUser("britenor@localhost", "britenor", "britenor");
	}

	@AfterClass
	public static void stopMailServer() {
		greenMail.stop();
	}

	/**
	 * Three new employees per test, so tips and instances counted per receiver start from zero.
	 */
	@Before
	public void setUp() {
		sender = TestSupport.newEmployee("secret", 1, 1, 1);
		a = TestSupport.newEmployee("secret", 1, 1, 1);
		b = TestSupport.newEmployee("secret", 1, 1, 1);
	}

	/** The session of this employee logged in to OA through /login.do. */
	private MockHttpSession login(Employee emp) throws Exception {
		// Logs in through the real login action with system oa and requires the result oa, so the
		// returned session carries what the login put in it.
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/login.do");
		request.setParameter("loginId", emp.getLoginId());
		request.setParameter("password", "secret");
		request.setParameter("system", "oa");
		assertEquals("oa", TestSupport.run(new LoginAction(), request));
		return (MockHttpSession) request.getSession();
	}

	/** Runs /collaborate.do in this session with name/value pairs. */
	private String run(MockHttpSession session, String... params) throws Exception {
		return TestSupport.run(new CollaborateAction(), TestSupport.request(session, params));
	}

	/** Sends a collaboration from the sender; extra name/value pairs override the defaults. */
	private Doc send(MockHttpSession session, String subject, String instanceType, String trackStr, String... extra)
			throws Exception {
		// The defaults mean no schedule, no notes and empty months, weeks and times; the timed
		// tests pass their own values as extra pairs after these.
		String[] defaults = { "actionmethod", "save", "subject", subject, "urgentLevel", "1", "secretLevel", "1",
				"content", "正文", "trackStr", trackStr, "instanceType", instanceType, "tagFlag", "0",
				"allowProcessMessage", "0", "trackStatus", "1", "description", "说明", "uuid", "u1", "id", "",
				"projectId", "0", "smsNoteType", "0", "mailNoteType", "0", "thirdPartyNoteType", "0",
				"scheduleType", "0", "months", "", "weeks", "", "times", "" };
		String[] params = new String[defaults.length + extra.length];
		System.arraycopy(defaults, 0, params, 0, defaults.length);
		System.arraycopy(extra, 0, params, defaults.length, extra.length);
		assertEquals("success", run(session, params));
		// Each test makes the subject unique with a UUID, so the lookup by subject returns this
		// document.
		return doc(subject);
	}

	private Doc doc(String subject) {
		HibernateSessionFactory.closeSession();
		return (Doc) new DocDAO().createCriteria(Restrictions.eq("subject", subject)).uniqueResult();
	}

	private Doc doc(long id) {
		HibernateSessionFactory.closeSession();
		return new DocDAO().findById(id);
	}

	private DocInstance instance(Doc doc, Employee emp) {
		HibernateSessionFactory.closeSession();
		// Expects at most one instance per document and employee; gives null for a receiver the
		// routing has not reached yet.
		return (DocInstance) new DocInstanceDAO().createCriteria(Restrictions.eq("doc.id", doc.getId()),
				Restrictions.eq("empId", emp.getId())).uniqueResult();
	}

	@SuppressWarnings("unchecked")
	private List<MessageTip> tips(Employee receiver, int tipType) {
		HibernateSessionFactory.closeSession();
		// tipType is stored as a short, hence the cast of the int argument.
		return new MessageTipDAO().createCriteria(Restrictions.eq("tipRecieverId", receiver.getId()),
				Restrictions.eq("tipType", (short) tipType)).list();
	}

	private long category(Employee emp) {
		MyDocCategory category = new MyDocCategory();
		// The id is set by hand from the UUID's high bits passed through Math.abs.
		category.setId(Math.abs(UUID.randomUUID().getMostSignificantBits()));
		category.setName("归档");
		// Category type 1; the sharing test switches a folder to type 2 before sharing it.
		category.setCategoryType((short) 1);
		category.setCreateEmp(emp);
		category.setCreateTime(new Date());
		category.setModifyTime(new Date());
		new MyDocCategoryDAO().save(category);
		HibernateSessionFactory.closeSession();
		return category.getId();
	}

	/**
	 * Counts the MyDoc rows the employee created for this document; this is how filing is checked.
	 */
	private int myDocs(Employee emp, Doc doc) {
		HibernateSessionFactory.closeSession();
		return new MyDocDAO().createCriteria(Restrictions.eq("createEmp.id", emp.getId()),
				Restrictions.eq("relaId", doc.getId())).list().size();
	}

	@Test
	public void serialDocumentIsSentHandledAndFiledByItsReceivers() throws Exception {
		MockHttpSession senderSession = login(sender);
		String subject = "串行" + UUID.randomUUID();
		// checkTrack with instance type 3 and a two-person track returns success before the send.
		assertEquals("success", run(senderSession, "actionmethod", "checkTrack", "instanceType", "3", "trackStr",
				"P" + a.getId() + ",P" + b.getId()));
		Doc doc = send(senderSession, subject, "3", "P" + a.getId() + ",P" + b.getId());
		// After a serial send only the first receiver has an instance and a type-11 tip; b has
		// none until a finishes.
		assertEquals(Short.valueOf((short) 1), doc.getStatus());
		assertEquals(1, doc.getDocInstances().size());
		assertEquals(1, tips(a, 11).size());
		assertEquals(null, instance(doc, b));

		MockHttpSession aSession = login(a);
		String aInstance = String.valueOf(instance(doc, a).getId());
		// an opinion of 60 Chinese characters and markup fits its 255-character column as typed
		String text = new String(new char[6]).replace("\0", "这是较长的处理意见。");
		// The stored opinion is expected with the newline turned into <br> and the brackets
		// escaped as &lt; and &gt;, so it is longer than what was typed.
		String[] ok = { "actionmethod", "ok", "opinion", text + "\n<同意>", "opinionType", "1", "status", "4",
				"tagFlag", "0", "instanceId", aInstance, "uuid", "none" };
		assertEquals("success", run(aSession, ok));
		assertEquals(4, instance(doc, a).getStatus());
		assertEquals(text + "<br>&lt;同意&gt;", instance(doc, a).getOpinion());
		// Once a acts, b's instance appears with instance number 1, b gets a type-11 tip and the
		// sender a type-21 tip.
		assertEquals(1, instance(doc, b).getInstanceNo());
		assertEquals(1, tips(b, 11).size());
		assertEquals(1, tips(sender, 21).size());
		// The identical ok sent again returns the already-handled message instead of success.
		assertEquals("该协同已处理，不可以重复处理！", run(aSession, ok));

		// Remind from the sender gives b a type-90 tip; the same request from a returns a refusal
		// message.
		assertEquals("success", run(senderSession, "actionmethod", "remind", "docId", doc.getId().toString(),
				"empIdStr", String.valueOf(b.getId())));
		assertEquals(1, tips(b, 90).size());
		assertEquals("您没有权限对此协同进行催办！", run(aSession, "actionmethod", "remind", "docId",
				doc.getId().toString(), "empIdStr", String.valueOf(b.getId())));

		MockHttpSession bSession = login(b);
		String bInstance = String.valueOf(instance(doc, b).getId());
		// filetodoinstance on the process page both handles b's instance with an opinion and files
		// it into b's new category, so status and archive status become 4 and one MyDoc row
		// appears.
		assertEquals("success", run(bSession, "actionmethod", "filetodoinstance", "page", "process", "categoryId",
				String.valueOf(category(b)), "selectIdStr", bInstance, "opinion", "已阅", "opinionType", "1",
				"tagFlag", "0"));
		DocInstance done = instance(doc, b);
		assertEquals(4, done.getStatus());
		assertEquals(4, done.getArchiveStatus());
		assertEquals(1, myDocs(b, doc));

		// a files his already-handled instance with fileinstance; the sender then files the whole
		// document with file, which sets its status to 4.
		assertEquals("success", run(aSession, "actionmethod", "fileinstance", "categoryId",
				String.valueOf(category(a)), "selectIdStr", aInstance));
		assertEquals(4, instance(doc, a).getArchiveStatus());
		assertEquals(1, myDocs(a, doc));

		assertEquals("success", run(senderSession, "actionmethod", "file", "categoryId",
				String.valueOf(category(sender)), "selectIdStr", doc.getId().toString()));
		assertEquals(Short.valueOf((short) 4), doc(doc.getId()).getStatus());
		assertEquals(1, myDocs(sender, doc));

		// the flow as the sender sees it, in SVG and in VML, and whom b may reply to
		String svg = new org.britenor.common.components.flowchart.svg.impl.FlowChartBuilderForView()
				.buildFlow(doc.getId(), sender, "/icons", senderSession);
		String vml = new FlowChartBuilderForView().buildFlow(doc.getId(), sender, "/icons", senderSession);
		for (String chart : new String[] { svg, vml }) {
			assertTrue(chart, chart.contains(a.getName()) && chart.contains(b.getName()));
			assertTrue(chart, chart.contains("/icons/employee_yes.gif"));
		}
		// For b's instance the reply track lists the earlier participants, the sender and then a,
		// each followed by a comma.
		assertEquals("P" + sender.getId() + ",P" + a.getId() + ",",
				new TrackUtil().getReplyTrackStr(doc(doc.getId()), Long.parseLong(bInstance)));
		HibernateSessionFactory.closeSession();
	}

	@Test
	public void senderWithoutDocAdminFilesIntoAFolderSharedWithHim() throws Exception {
		MockHttpSession senderSession = login(sender);
		Doc doc = send(senderSession, "共享归档" + UUID.randomUUID(), "1", "P" + a.getId());
		// Turns a folder owned by a into type 2 and shares it with the sender, with share type and
		// level 1. The share is valid from a minute ago to a far-off end time, so it is active
		// when filing runs.
		MyDocCategory folder = new MyDocCategoryDAO().findById(category(a));
		folder.setCategoryType((short) 2);
		new MyDocCategoryDAO().save(folder);
		MyDocCategoryShare share = new MyDocCategoryShare();
		share.setId(Math.abs(UUID.randomUUID().getMostSignificantBits()));
		share.setCategoryId(folder.getId());
		share.setRelaId(sender.getId());
		share.setShareType((short) 1);
		share.setShareLevel((short) 1);
		share.setShareTime(new Date());
		share.setBegTime(new Date(System.currentTimeMillis() - 60000));
		share.setEndTime(java.sql.Timestamp.valueOf("9999-01-01 00:00:00"));
		new MyDocCategoryShareDAO().save(share);
		HibernateSessionFactory.closeSession();
		OARole plain = new OARole();
		plain.setIsDocAdmin(false);
		// Replacing session_role with a role without doc-admin rights means the filing asserted
		// below has to succeed through the share.
		senderSession.setAttribute("session_role", plain);
		assertEquals("success", run(senderSession, "actionmethod", "file", "categoryId",
				String.valueOf(folder.getId()), "selectIdStr", doc.getId().toString()));
		assertEquals(1, myDocs(sender, doc));
	}

	@Test
	public void parallelDocumentWithOpinionsTagsStopForwardAndDelete() throws Exception {
		Employee c = TestSupport.newEmployee("secret", 1, 1, 1);
		// A CollaborateConf hands b's work to c with a cause; checkTrack then returns a message
		// naming b, the cause and c instead of success.
		CollaborateConf conf = new CollaborateConf();
		conf.setEmpId(b.getId());
		conf.setTrustEmpId(c.getId());
		conf.setTrustCause("出差");
		conf.setModifyTime(new Date());
		new CollaborateConfDAO().save(conf);
		HibernateSessionFactory.closeSession();

		MockHttpSession senderSession = login(sender);
		String track = "P" + a.getId() + ",P" + b.getId();
		assertEquals(b.getName() + "因出差已将协同委托给" + c.getName() + "处理；",
				run(senderSession, "actionmethod", "checkTrack", "instanceType", "1", "trackStr", track));
		// send uses uuid u1 by default, so this upload becomes the document's one attachment, and
		// the session's upload_u1 entry is gone afterwards.
		TestSupport.upload(senderSession, "u1", "计划.txt", "plan");
		String subject = "并行" + UUID.randomUUID();
		Doc doc = send(senderSession, subject, "1", track);
		// Instance type 1 creates both receivers' instances at once, unlike the serial test.
		assertEquals(2, doc.getDocInstances().size());
		assertEquals(1, doc.getDocAttachments().size());
		assertEquals(Integer.valueOf(1), doc.getHasAttach());
		assertEquals(null, senderSession.getAttribute("upload_u1"));

		// the sender answers a's opinion with a file, which the link in the replies downloads
		String aInstance = String.valueOf(instance(doc, a).getId());
		TestSupport.upload(senderSession, "r1", "答复.txt", "reply file");
		// With haveMessage true the reply sets hasReply on a's instance, tips a with type 21 and
		// stores one reply row.
		assertEquals("success", run(senderSession, "actionmethod", "saveopinionreply", "instanceId", aInstance,
				"uuid", "r1", "haveMessage", "true", "content", "请补充<数据>"));
		assertTrue(instance(doc, a).getHasReply());
		assertEquals(1, tips(a, 21).size());
		HibernateSessionFactory.closeSession();
		assertEquals(1, new DocOpinionReplyDAO().createCriteria(Restrictions.eq("instance.id", Long.valueOf(aInstance)))
				.list().size());
		// A 501-character reply draws the length message instead of success.
		assertEquals("回复内容不能超过500字！", run(senderSession, "actionmethod", "saveopinionreply", "instanceId",
				aInstance, "uuid", "r2", "haveMessage", "false", "content", new String(new char[501]).replace('\0', 'x')));
		// The reply HTML is unescaped before searching, so the escaped text and the file name
		// match as typed.
		String html = StringEscapeUtils.unescapeHtml(run(senderSession, "actionmethod", "queryOpinionReplyHTML",
				"instanceId", aInstance));
		assertTrue(html, html.contains("请补充<数据>") && html.contains("答复.txt"));
		// Takes the query string of the first /collaborate.do link up to its closing quote. Each
		// pair is split at its first '=' into a request parameter, and running that request must
		// return the uploaded file's content.
		Matcher link = Pattern.compile("/collaborate\\.do\\?([^']*)'").matcher(html);
		assertTrue(html, link.find());
		MockHttpServletRequest download = TestSupport.request(senderSession);
		for (String pair : link.group(1).split("&")) {
			download.setParameter(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		}
		assertEquals("reply file", TestSupport.run(new CollaborateAction(), download));

		// tags: the sender's on the document, a's on his instance
		assertEquals("success", run(senderSession, "actionmethod", "keeptag", "docId", doc.getId().toString()));
		assertEquals(Short.valueOf((short) 4), doc(doc.getId()).getTagFlag());
		assertEquals("success", run(senderSession, "actionmethod", "undotag", "docId", doc.getId().toString()));
		assertEquals(Short.valueOf((short) 0), doc(doc.getId()).getTagFlag());
		MockHttpSession aSession = login(a);
		assertEquals("success", run(aSession, "actionmethod", "keeptag", "instanceIdStr", aInstance));
		assertEquals(4, instance(doc, a).getTagFlag());
		assertEquals("success", run(aSession, "actionmethod", "undotag", "docId", doc.getId().toString()));
		assertEquals(0, instance(doc, a).getTagFlag());
		assertEquals(Short.valueOf((short) 0), doc(doc.getId()).getTagFlag());

		// b stops it; a may not stop b's part
		String bInstance = String.valueOf(instance(doc, b).getId());
		// Stop is accepted only from the instance's own employee: a is refused, and b's stop
		// leaves status 5 and tips the sender.
		assertEquals("您无权限终止此事项！", run(aSession, "actionmethod", "stop", "instanceId", bInstance));
		assertEquals("success", run(login(b), "actionmethod", "stop", "instanceId", bInstance, "opinion", "不办"));
		assertEquals(5, instance(doc, b).getStatus());
		assertEquals(1, tips(sender, 21).size());

		// a forwards it to c with its attachment
		String[] forward = { "actionmethod", "forward", "docId", doc.getId().toString(), "timestamp", "0",
				"trackStr", "P" + c.getId(), "description", "请阅", "smsNoteType", "0", "mailNoteType", "0",
				"thirdPartyNoteType", "0", "tagFlag", "0", "allowProcessMessage", "0", "scheduleType", "0",
				"isSendResult", "1", "isSendDesc", "0" };
		assertEquals("你无权限转发此协同！", run(aSession, forward));
		forward[5] = FormatUtil.formatDate("yyyyMMddHHmmss.sss", doc(doc.getId()).getCreateTime());
		assertEquals("success", run(aSession, forward));
		// The forward is a new document whose subject adds a marker with the sender's name. a is
		// its creator, the attachment is carried over, c's instance starts at status 0, and a
		// resend record links it to the parent.
		Doc forwarded = doc(subject + "（转发自" + sender.getName() + "）");
		assertNotNull(forwarded);
		assertEquals(a.getId(), forwarded.getCreateEmp().getId());
		assertEquals(1, forwarded.getDocAttachments().size());
		assertEquals(0, instance(forwarded, c).getStatus());
		assertEquals(1, tips(c, 11).size());
		HibernateSessionFactory.closeSession();
		assertEquals(1, new DocResendRecordDAO().createCriteria(Restrictions.eq("docId", forwarded.getId()),
				Restrictions.eq("parentDocId", doc.getId())).list().size());

		// a deletes his part, the sender the document
		assertEquals("success", run(aSession, "actionmethod", "delinstance", "instanceIdStr", aInstance));
		assertEquals(2, instance(doc, a).getArchiveStatus());
		assertEquals("success", run(senderSession, "actionmethod", "del", "docIdStr", doc.getId().toString()));
		assertEquals(Short.valueOf((short) 6), doc(doc.getId()).getStatus());
		HibernateSessionFactory.closeSession();
	}

	@Test
	public void senderUndoesAfterTheNextReceiverHasActed() throws Exception {
		MockHttpSession senderSession = login(sender);
		Doc doc = send(senderSession, "撤销" + UUID.randomUUID(), "3", "P" + a.getId() + ",P" + b.getId());
		// The last slot holds the instance id and is filled for each receiver in turn, a before b,
		// as serial routing requires.
		String[] ok = { "actionmethod", "ok", "opinion", "同意", "opinionType", "1", "status", "4", "tagFlag", "0",
				"uuid", "none", "instanceId", "" };
		ok[ok.length - 1] = String.valueOf(instance(doc, a).getId());
		assertEquals("success", run(login(a), ok));
		ok[ok.length - 1] = String.valueOf(instance(doc, b).getId());
		assertEquals("success", run(login(b), ok));
		assertEquals(4, instance(doc, b).getStatus());

		// Undo is accepted only from the sender. Even after both receivers have acted it succeeds,
		// resets the document to status 0 and sends each receiver a type-12 tip.
		assertEquals("只能撤销自己发起的协同！", run(login(a), "actionmethod", "undo", "docId", doc.getId().toString()));
		assertEquals("success", run(senderSession, "actionmethod", "undo", "docId", doc.getId().toString()));
		assertEquals(Short.valueOf((short) 0), doc(doc.getId()).getStatus());
		assertEquals(1, tips(a, 12).size());
		assertEquals(1, tips(b, 12).size());
	}

	@Test
	public void templatesAreSavedUpdatedAuthorizedAndDeleted() throws Exception {
		MockHttpSession senderSession = login(sender);
		// A numeric code taken from the nanosecond clock, kept below ten digits. Saving the same
		// code twice is refused, and index 3 is then replaced with a non-numeric code, which is
		// refused too.
		String code = String.valueOf(System.nanoTime() % 1000000000L);
		String name = "模板" + UUID.randomUUID();
		String[] save = { "actionmethod", "saveTemplate", "code", code, "name", name, "templateType", "12",
				"subject", "主题", "templateContent", "", "urgentLevel", "1", "secretLevel", "1", "instanceType", "3",
				"trackStr", "P" + a.getId() };
		assertEquals("success", run(senderSession, save));
		assertEquals("已存在同样编号的模板，模板编号不可以重复！", run(senderSession, save));
		save[3] = "x1";
		assertEquals("编号必须为数字类型！", run(senderSession, save));
		HibernateSessionFactory.closeSession();
		DocTemplate template = (DocTemplate) new DocTemplateDAO().createCriteria(Restrictions.eq("name", name))
				.uniqueResult();
		assertEquals("P" + a.getId(), template.getTrackStr());
		String id = String.valueOf(template.getId());

		// updateTemplate changes code and name; authorizeTemplate with type 2 stores the selected
		// track string as relaEmps.
		assertEquals("success", run(senderSession, "actionmethod", "updateTemplate", "id", id, "code", code + "1",
				"name", name + "改"));
		assertEquals("success", run(senderSession, "actionmethod", "authorizeTemplate", "authorizeType", "2",
				"selectStr", "P" + a.getId() + ",", "idStr", id));
		HibernateSessionFactory.closeSession();
		template = new DocTemplateDAO().findById(template.getId());
		assertEquals(name + "改", template.getName());
		assertEquals("P" + a.getId() + ",", template.getRelaEmps());

		// the template tree offers it to a, not to b
		assertTrue(templateTree(a).contains(name + "改"));
		assertFalse(templateTree(b).contains(name + "改"));

		// delTemplate keeps the row with useStatus 0, and the tree no longer lists it.
		assertEquals("success", run(senderSession, "actionmethod", "delTemplate", "delIdStr", id));
		HibernateSessionFactory.closeSession();
		assertEquals(Short.valueOf((short) 0), new DocTemplateDAO().findById(template.getId()).getUseStatus());
		assertFalse(templateTree(a).contains(name));
	}

	private String templateTree(Employee emp) throws Exception {
		// Builds the tree for a new request on a new login as the employee and returns it as JSON
		// text; the session is closed even if building fails.
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setSession(login(emp));
		try {
			return JSON.toJSONString(new DocTemplateTreeBuilder().buildTree(request));
		} finally {
			HibernateSessionFactory.closeSession();
		}
	}

	@Test
	public void timedSendFiresAndNotesReceiversByMailAndSMS() throws Exception {
		// The emay.outbox system property names a temp file that the test later expects to hold
		// one line per SMS. The finally clears the property and deletes the file.
		File outbox = File.createTempFile("emay-outbox", ".txt");
		System.setProperty("emay.outbox", outbox.getPath());
		// A real scheduler from quartz.properties runs the timed job; shutdown(true) in the
		// finally waits for running jobs.
		Scheduler scheduler = new StdSchedulerFactory("quartz.properties").getScheduler();
		scheduler.start();
		try {
			// a gets a unique local mail address and a mobile number so both notes can be matched
			// to him.
			a.setEmail("a" + UUID.randomUUID().toString().substring(0, 8) + "@localhost");
			a.setMobilephone("13900000101");
			new EmployeeDAO().save(a);
			HibernateSessionFactory.closeSession();
			MockHttpSession senderSession = login(sender);
			String subject = "定时" + UUID.randomUUID();
			// scheduleType 4 takes a full date and time three seconds ahead, with note types 2 for
			// SMS and mail; until the job runs the document stays at status 0 with no tip.
			String times = FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", new Date(System.currentTimeMillis() + 3000));
			Doc doc = send(senderSession, subject, "1", "P" + a.getId(), "scheduleType", "4", "times", times,
					"smsNoteType", "2", "mailNoteType", "2");
			assertEquals(Short.valueOf((short) 0), doc.getStatus());
			assertEquals(0, tips(a, 11).size());

			// Polls every half second, for up to thirty seconds, until the job has set status 1;
			// the same deadline also bounds the wait for the logs.
			long deadline = System.currentTimeMillis() + 30000;
			while (doc(doc.getId()).getStatus() != 1 && System.currentTimeMillis() < deadline) {
				Thread.sleep(500);
			}
			assertEquals(Short.valueOf((short) 1), doc(doc.getId()).getStatus());
			assertEquals(1, tips(a, 11).size());
			HibernateSessionFactory.closeSession();
			QuartzSchedule schedule = (QuartzSchedule) new QuartzScheduleDAO()
					.createCriteria(Restrictions.eq("relaId", doc.getId().toString())).uniqueResult();
			// After firing, the schedule row for this document is at status 4.
			assertEquals(4, schedule.getStatus());

			// notes: one mail and one SMS, each logged
			String note = sender.getName() + "给您发送了协同【" + subject + "】,请查阅！";
			// Two SMSLog rows are expected for the document, one per note.
			while (System.currentTimeMillis() < deadline && smsLogs(doc).size() < 2) {
				Thread.sleep(500);
			}
			assertEquals(2, smsLogs(doc).size());
			boolean mailed = false;
			// GreenMail keeps every message from the whole class, so the loop looks for one whose
			// subject is the note and whose first recipient is a.
			for (MimeMessage m : greenMail.getReceivedMessages()) {
				mailed |= note.equals(m.getSubject()) && a.getEmail().equals(m.getAllRecipients()[0].toString());
			}
			assertTrue(mailed);
			List<String> sms = Files.readAllLines(outbox.toPath(), StandardCharsets.UTF_8);
			assertEquals(1, sms.size());
			assertTrue(sms.get(0), sms.get(0).endsWith("\t13900000101\t" + note));
		} finally {
			scheduler.shutdown(true);
			System.clearProperty("emay.outbox");
			outbox.delete();
		}
	}

	@Test
	public void dailyTimedSendSendsACopyAndKeepsTheDraft() throws Exception {
		Scheduler scheduler = new StdSchedulerFactory("quartz.properties").getScheduler();
		scheduler.start();
		try {
			String subject = "每日" + UUID.randomUUID();
			// Only a time of day three seconds ahead; with scheduleType 1 the job sends a copy and
			// leaves the draft at status 0.
			String times = FormatUtil.formatDate("HH:mm:ss", new Date(System.currentTimeMillis() + 3000));
			Doc draft = send(login(sender), subject, "1", "P" + a.getId(), "scheduleType", "1", "times", times);
			long deadline = System.currentTimeMillis() + 30000;
			while (copies(subject).size() < 2 && System.currentTimeMillis() < deadline) {
				Thread.sleep(500);
			}
			List<Doc> copies = copies(subject);
			assertEquals(2, copies.size());
			// The two documents with this subject are the draft and the copy; the one whose id
			// differs from the draft's is the copy.
			Doc copy = copies.get(0).getId().equals(draft.getId()) ? copies.get(1) : copies.get(0);
			assertEquals(Short.valueOf((short) 1), copy.getStatus());
			assertEquals(Short.valueOf((short) 0), doc(draft.getId()).getStatus());
			assertEquals(0, instance(copy, a).getStatus());
			assertEquals(1, tips(a, 11).size());
		} finally {
			scheduler.shutdown(true);
			// the schedule would fire every day wherever a scheduler starts: mark it done
			QuartzScheduleDAO dao = new QuartzScheduleDAO();
			// Runs after the scheduler has stopped, and covers every schedule of this test's
			// sender, who is new per test.
			for (Object schedule : dao.createCriteria(Restrictions.eq("createEmpId", sender.getId())).list()) {
				((QuartzSchedule) schedule).setStatus((short) 4);
				dao.save(schedule);
			}
			HibernateSessionFactory.closeSession();
		}
	}

	@SuppressWarnings("unchecked")
	private List<Doc> copies(String subject) {
		// Closing first lets the polling loop see rows the scheduler's thread has committed.
		HibernateSessionFactory.closeSession();
		return new DocDAO().createCriteria(Restrictions.eq("subject", subject)).list();
	}

	@SuppressWarnings("unchecked")
	private List<SMSLog> smsLogs(Doc doc) {
		// Closing both before and after the read means each poll starts with an empty session.
		HibernateSessionFactory.closeSession();
		List<SMSLog> list = new SMSLogDAO().createCriteria(Restrictions.eq("relaId", doc.getId())).list();
		HibernateSessionFactory.closeSession();
		return list;
	}
}
