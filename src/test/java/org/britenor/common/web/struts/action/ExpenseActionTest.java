/*
 * Drives the expense action end to end against the database. A sheet is saved from a request
 * carrying five usage categories, then taken through two approval steps, cashier checking and
 * paying, undo, delete, printing and mail notes. PaySheetFlow builds each request and reads back
 * sheets, track instances and statuses. TestSupport.run executes an action and returns its result
 * string. Each test gives its sheet a random subject so flow.find picks out only that test's
 * sheet, and Hibernate sessions are closed between steps so later reads start from a new session.
 */
package org.britenor.common.web.struts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.UUID;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.britenor.TestSupport;
import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.dao.SMSLogDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.britenor.pb.PBFixtures;
import org.britenor.pb.PaySheetFlow;
import org.britenor.pb.dao.PrintLogDAO;
import org.britenor.pb.domain.FormEntertainment;
import org.britenor.pb.domain.FormHotel;
import org.britenor.pb.domain.FormOther;
import org.britenor.pb.domain.FormPhone;
import org.britenor.pb.domain.FormTraffic;
import org.britenor.pb.domain.PaySheet;
import org.britenor.pb.domain.PaySheetUsage;
import org.britenor.pb.domain.TrackInstance;
import org.hibernate.criterion.Restrictions;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

public class ExpenseActionTest {
	/**
	 * Recreated before every test; supplies the applicant, approver, admin and cashier that the
	 * requests below act as.
	 */
	private PaySheetFlow flow;

	@Before
	public void setUp() {
		flow = new PaySheetFlow();
	}

	/**
	 * There is one item for each form type from 1 to 5, and each item has the fields of its form.
	 * The amounts 100 + 200 + 300 + 50 + 10 make 660, which is the total that save passes to
	 * flow.save. Only the fifth category has no attachment.
	 */
	private static final String USAGES = "{\"usageList\":["
			+ "{\"categoryId\":1,\"categoryName\":\"交通费\",\"usageMoney\":100,\"usageAttach\":1,\"formType\":1,\"orderNo\":1,\"usageItems\":["
			+ "{\"money\":100,\"memo\":\"\",\"attachNum\":1,\"begPlace\":\"上海\",\"endPlace\":\"北京\",\"begTime\":\"2030-01-01 08:00\",\"endTime\":\"2030-01-01 13:00\",\"vehicle\":1,\"vehicleName\":\"火车\",\"orderNo\":1,\"isSpecial\":\"on\"}]},"
			+ "{\"categoryId\":2,\"categoryName\":\"招待费\",\"usageMoney\":200,\"usageAttach\":1,\"formType\":2,\"orderNo\":2,\"usageItems\":["
			+ "{\"money\":200,\"memo\":\"\",\"attachNum\":1,\"customers\":\"李四\",\"theDate\":\"2030-01-02 12:00\",\"place\":\"北京\",\"orderNo\":1}]},"
			+ "{\"categoryId\":3,\"categoryName\":\"住宿费\",\"usageMoney\":300,\"usageAttach\":1,\"formType\":3,\"orderNo\":3,\"usageItems\":["
			+ "{\"money\":300,\"memo\":\"\",\"attachNum\":1,\"begTime\":\"2030-01-01 20:00\",\"endTime\":\"2030-01-03 12:00\",\"dayNum\":2,\"place\":\"北京\",\"orderNo\":1}]},"
			+ "{\"categoryId\":4,\"categoryName\":\"电话费\",\"usageMoney\":50,\"usageAttach\":1,\"formType\":4,\"orderNo\":4,\"usageItems\":["
			+ "{\"money\":50,\"memo\":\"\",\"attachNum\":1,\"month\":1,\"receiptTime\":\"2030-01-31\",\"orderNo\":1}]},"
			+ "{\"categoryId\":5,\"categoryName\":\"其他费用\",\"usageMoney\":10,\"usageAttach\":0,\"formType\":5,\"orderNo\":5,\"usageItems\":["
			+ "{\"money\":10,\"memo\":\"\",\"attachNum\":0,\"cause\":\"打印\",\"orderNo\":1}]}]}";

	/**
	 * A trackStatus of "1" submits the sheet into its track. A trackStatus of "0" keeps it as a
	 * draft with pay status 0 and no track instances, as the second test checks.
	 */
	private MockHttpServletRequest save(String subject, String trackStatus) {
		MockHttpServletRequest request = flow.save(subject, "660", trackStatus);
		request.setParameter("usageJSON", USAGES);
		return request;
	}

	/**
	 * Scans the sheet's usages and returns the first one with the given form type, or null when
	 * there is none.
	 */
	private PaySheetUsage usage(PaySheet sheet, int formType) {
		for (PaySheetUsage usage : sheet.getPaySheetUsages()) {
			if (usage.getFormType() == formType) {
				return usage;
			}
		}
		return null;
	}

	/**
	 * Counts rows of the given form entity whose usageId is this usage's id. The tests expect
	 * exactly one, because every category in USAGES has a single item.
	 */
	private int rows(Class<?> form, PaySheetUsage usage) {
		return HibernateSessionFactory.getSession().createCriteria(form).add(Restrictions.eq("usageId", usage.getId())).list().size();
	}

	@Test
	public void savedWithEachFormKindApprovedPaidAndPrinted() throws Exception {
		String subject = "直接支出" + UUID.randomUUID();
		assertEquals("success", TestSupport.run(new ExpenseAction(), save(subject, "1")));
		PaySheet sheet = flow.find(subject);
		// This action saves sheets of type 2, and a submitted sheet has pay status 1.
		assertEquals(2, sheet.getPaySheetType().shortValue());
		assertEquals(1, sheet.getPayStatus().shortValue());
		assertEquals(5, sheet.getPaySheetUsages().size());
		// Each usage's item must land in the form table that matches its formType.
		assertEquals(1, rows(FormTraffic.class, usage(sheet, 1)));
		assertEquals(1, rows(FormEntertainment.class, usage(sheet, 2)));
		assertEquals(1, rows(FormHotel.class, usage(sheet, 3)));
		assertEquals(1, rows(FormPhone.class, usage(sheet, 4)));
		assertEquals(1, rows(FormOther.class, usage(sheet, 5)));
		HibernateSessionFactory.closeSession();

		// Index 0 is the approver's step and index 1 is the admin's. Passing both with "3" makes
		// the sheet name the flow's cashier.
		List<TrackInstance> instances = flow.instances(sheet);
		assertEquals("success", TestSupport.run(new ExpenseAction(), flow.process(flow.approver, instances.get(0), "3")));
		assertEquals("success", TestSupport.run(new ExpenseAction(), flow.process(flow.admin, instances.get(1), "3")));
		assertEquals(flow.cashier.getId(), flow.find(subject).getCashierEmpId().intValue());
		HibernateSessionFactory.closeSession();
		// The cashier checks before paying. After dopay the pay status is 3, and an undo by the
		// applicant is then refused with a message.
		assertEquals("success", TestSupport.run(new CashierAction(), flow.cashierDoes("checkpay", sheet)));
		assertEquals("success", TestSupport.run(new CashierAction(), flow.cashierDoes("dopay", sheet)));
		assertEquals(3, flow.payStatus(subject));
		assertEquals("出纳已审核通过，不可以撤销！", TestSupport.run(new ExpenseAction(), flow.onTrack(flow.applicant, "undo", sheet)));

		// Printing by the cashier returns an empty result and leaves one print log row for this
		// sheet and this cashier.
		MockHttpServletRequest request = PBFixtures.request(flow.cashier, "logPrint");
		request.setParameter("id", String.valueOf(sheet.getId()));
		assertEquals("", TestSupport.run(new ExpenseAction(), request));
		assertEquals(1, new PrintLogDAO().createCriteria(Restrictions.eq("relaId", sheet.getId()),
				Restrictions.eq("printEmpId", flow.cashier.getId())).list().size());
		HibernateSessionFactory.closeSession();
	}

	@Test
	public void draftResubmittedThenUndoneAndDeleted() throws Exception {
		String subject = "直接支出" + UUID.randomUUID();
		assertEquals("success", TestSupport.run(new ExpenseAction(), save(subject, "0")));
		PaySheet draft = flow.find(subject);
		HibernateSessionFactory.closeSession();
		assertEquals(0, draft.getPayStatus().shortValue());
		assertEquals(0, flow.instances(draft).size());

		// Resubmitting with the draft's trackId reuses that track. The pay status goes from 0 to
		// 1, and the track gets its two instances.
		MockHttpServletRequest request = save(subject, "1");
		request.setParameter("trackId", String.valueOf(draft.getTrackId()));
		assertEquals("success", TestSupport.run(new ExpenseAction(), request));
		PaySheet sheet = flow.find(subject);
		HibernateSessionFactory.closeSession();
		assertEquals(1, sheet.getPayStatus().shortValue());
		assertEquals(2, flow.instances(sheet).size());

		// An undo by the applicant sets track status 12 and pay status 0. After that the
		// approver's delete is refused, the applicant's delete succeeds, and find returns null.
		assertEquals("success", TestSupport.run(new ExpenseAction(), flow.onTrack(flow.applicant, "undo", sheet)));
		assertEquals(12, flow.trackStatus(sheet));
		assertEquals(0, flow.payStatus(subject));
		assertEquals("您无权删除！", TestSupport.run(new ExpenseAction(), flow.onTrack(flow.approver, "delete", sheet)));
		assertEquals("success", TestSupport.run(new ExpenseAction(), flow.onTrack(flow.applicant, "delete", sheet)));
		assertNull(flow.find(subject));
		HibernateSessionFactory.closeSession();
	}

	@Test
	public void returnedByAnApproverEndsTheTrack() throws Exception {
		String subject = "直接支出" + UUID.randomUUID();
		assertEquals("success", TestSupport.run(new ExpenseAction(), save(subject, "1")));
		PaySheet sheet = flow.find(subject);
		HibernateSessionFactory.closeSession();
		List<TrackInstance> instances = flow.instances(sheet);
		// Result "4" from the approver returns the sheet, giving track status 4 and pay status 0.
		// The admin's later step is then refused, and so is undo, because the track is finished.
		assertEquals("success", TestSupport.run(new ExpenseAction(), flow.process(flow.approver, instances.get(0), "4")));
		assertEquals(4, flow.trackStatus(sheet));
		assertEquals(0, flow.payStatus(subject));
		assertEquals("该申请已被申请人撤销！", TestSupport.run(new ExpenseAction(), flow.process(flow.admin, instances.get(1), "3")));
		assertEquals("已完成的申请不可以撤销！", TestSupport.run(new ExpenseAction(), flow.onTrack(flow.applicant, "undo", sheet)));
	}

	/**
	 * Gives the employee a unique local address and saves it, so mailsTo can tell this run's mail
	 * apart. The session is closed so that later actions load the new address.
	 */
	private String giveMail(Employee emp) {
		emp.setEmail("n" + UUID.randomUUID().toString().substring(0, 8) + "@localhost");
		new EmployeeDAO().save(emp);
		HibernateSessionFactory.closeSession();
		return emp.getEmail();
	}

	/**
	 * Counts received messages whose subject contains the sheet subject and whose first To
	 * recipient is the given address.
	 */
	private int mailsTo(GreenMail greenMail, String address, String subject) throws Exception {
		int count = 0;
		for (MimeMessage m : greenMail.getReceivedMessages()) {
			if (m.getSubject().contains(subject) && address.equals(m.getRecipients(Message.RecipientType.TO)[0].toString())) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void mailNotesGoToEachNextApproverWhenTheTrackAsks() throws Exception {
		// A GreenMail SMTP server on its test port receives the notes. The finally block stops it
		// so the port is free again.
		GreenMail greenMail = new GreenMail(ServerSetupTest.SMTP);
		greenMail.start();
		greenMail.setUser("britenor@localhost", "britenor", "britenor");
		try {
			String approverMail = giveMail(flow.approver);
			String adminMail = giveMail(flow.admin);
			String subject = "直接支出" + UUID.randomUUID();
			MockHttpServletRequest request = save(subject, "1");
			// Mail note type 2 mails the next approver only. After the submit, the approver's
			// address has one message and the admin's has none. One SMS log row is kept with the
			// track id and the approver as receiver.
			request.setParameter("mailNoteType", "2");
			assertEquals("success", TestSupport.run(new ExpenseAction(), request));
			PaySheet sheet = flow.find(subject);
			HibernateSessionFactory.closeSession();
			assertEquals(1, mailsTo(greenMail, approverMail, subject));
			assertEquals(0, mailsTo(greenMail, adminMail, subject));
			assertEquals(1, new SMSLogDAO().createCriteria(Restrictions.eq("relaId", sheet.getTrackId()),
					Restrictions.eq("recieveEmpId", flow.approver.getId())).list().size());
			HibernateSessionFactory.closeSession();

			// Passing the approver's step moves the note on to the admin.
			assertEquals("success", TestSupport.run(new ExpenseAction(), flow.process(flow.approver, flow.instances(sheet).get(0), "3")));
			assertEquals(1, mailsTo(greenMail, adminMail, subject));
		} finally {
			greenMail.stop();
		}
	}
}
