/*
 * Drives SalesActionAction with mock servlet requests for three cases: a save that takes in a
 * staged upload, the download of that attachment, and an update that clears the optional links. A
 * fourth case is a save refused for a malformed time. setUp builds a new employee, customer,
 * contact, sales chance and action type for each test. save() turns them into a complete form that
 * each test then edits. Results are read back through SalesActionDAO by a UUID-based subject. The
 * Hibernate session is closed between steps so each step starts in a fresh session.
 */
package org.britenor.common.web.struts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.britenor.TestSupport;
import org.britenor.cc.domain.Employee;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.britenor.crm.CRMSalesFixtures;
import org.britenor.crm.dao.CRMRoleDAO;
import org.britenor.crm.dao.SalesActionDAO;
import org.britenor.crm.domain.Contact;
import org.britenor.crm.domain.Customer;
import org.britenor.crm.domain.SalesAction;
import org.britenor.crm.domain.SalesActionAttachment;
import org.britenor.crm.domain.SalesActionType;
import org.britenor.crm.domain.SalesChance;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class SalesActionActionTest {
	/**
	 * Rebuilt before every test by setUp; their ids fill the form in save().
	 */
	private Employee emp;
	private Customer customer;
	private Contact contact;
	private SalesChance chance;
	private SalesActionType type;

	@Before
	public void setUp() {
		emp = TestSupport.newEmployee("secret", 1, 1, 1);
		customer = CRMSalesFixtures.customer(emp);
		contact = CRMSalesFixtures.contact(customer, "c@localhost", "13800000000");
		chance = CRMSalesFixtures.salesChance(customer, emp);
		type = CRMSalesFixtures.salesActionType("拜访");
	}

	/**
	 * Builds a logged-in save request with every form field set. A null id leaves out the id
	 * parameter, which the tests use to create a row; a real id turns the call into an update of
	 * that row.
	 */
	private MockHttpServletRequest save(String id, String subject, String actionStatus) {
		MockHttpServletRequest request = TestSupport.loggedIn(emp, new CRMRoleDAO().findById(1));
		// Closes the session the role lookup used, before the action runs.
		HibernateSessionFactory.closeSession();
		request.setParameter("actionmethod", "save");
		if (id != null) {
			request.setParameter("id", id);
		}
		request.setParameter("subject", subject);
		request.setParameter("actionTypeId", String.valueOf(type.getId()));
		request.setParameter("actionStatus", actionStatus);
		// Times use the full yyyy-MM-dd HH:mm:ss pattern; failsOnBadTimeWithoutSaving drops the
		// seconds from endTime and gets "fail".
		request.setParameter("begTime", "2024-03-01 09:00:00");
		request.setParameter("endTime", "2024-03-01 11:30:00");
		request.setParameter("place", "客户处");
		request.setParameter("people", "张三");
		request.setParameter("customerId", String.valueOf(customer.getId()));
		request.setParameter("contactId", String.valueOf(contact.getId()));
		request.setParameter("salesChanceId", String.valueOf(chance.getId()));
		request.setParameter("empId", String.valueOf(emp.getId()));
		request.setParameter("content", "介绍产品");
		// An empty description is sent rather than leaving the parameter out.
		request.setParameter("description", "");
		return request;
	}

	@Test
	public void savesWithAttachmentDownloadsItAndUpdates() throws Exception {
		// A random suffix makes the subject unique, so findByUnique below finds exactly this row.
		String subject = "行动" + UUID.randomUUID();
		MockHttpServletRequest request = save(null, subject, "0");
		// The uuid names the upload staged in the session under "a1"; the save attaches it, which
		// gives the one attachment asserted below.
		request.setParameter("uuid", "a1");
		TestSupport.upload(request.getSession(), "a1", "纪要.txt", "纪要");
		assertEquals("success", TestSupport.run(new SalesActionAction(), request));

		SalesAction action = new SalesActionDAO().findByUnique("subject", subject);
		assertEquals(chance.getId(), action.getChance().getId());
		assertEquals(contact.getId(), action.getContact().getId());
		assertEquals(type.getId(), action.getActionType().getId());
		assertEquals(1, action.getSalesActionAttachments().size());
		SalesActionAttachment attach = action.getSalesActionAttachments().iterator().next();
		// Closed before the download so the next request does not reuse this session.
		HibernateSessionFactory.closeSession();

		MockHttpServletResponse response = TestSupport.execute(new SalesActionAction(),
				TestSupport.request(emp, null, "actionmethod", "downloadAttach", "attachId", String.valueOf(attach.getId())));
		// The body is compared after decoding it as UTF-8, the same text that was uploaded.
		assertEquals("纪要", new String(response.getContentAsByteArray(), StandardCharsets.UTF_8));

		// Same id and subject, status changed from 0 to 1. No uuid is sent this time, and the
		// reloaded action has no attachments.
		MockHttpServletRequest update = save(String.valueOf(action.getId()), subject, "1");
		// A value of "0" for contactId and salesChanceId clears the link, as the null checks below
		// show.
		update.setParameter("contactId", "0");
		update.setParameter("salesChanceId", "0");
		assertEquals("success", TestSupport.run(new SalesActionAction(), update));
		SalesAction updated = new SalesActionDAO().findById(action.getId());
		assertEquals(1, updated.getActionStatus());
		assertNull(updated.getContact());
		assertNull(updated.getChance());
		assertEquals(0, updated.getSalesActionAttachments().size());
		HibernateSessionFactory.closeSession();
	}

	@Test
	public void failsOnBadTimeWithoutSaving() throws Exception {
		String subject = "行动" + UUID.randomUUID();
		MockHttpServletRequest request = save(null, subject, "0");
		// Drops the seconds from endTime. The action answers "fail", and the null lookup shows no
		// row was written.
		request.setParameter("endTime", "2024-03-01 11:30");
		assertEquals("fail", TestSupport.run(new SalesActionAction(), request));
		assertNull(new SalesActionDAO().findByUnique("subject", subject));
		HibernateSessionFactory.closeSession();
	}
}
