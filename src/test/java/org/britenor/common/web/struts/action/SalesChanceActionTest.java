/*
 * Drives SalesChanceAction through mock requests covering four cases: a create with a staged
 * attachment, a download of that attachment, and an update whose changed fields are recorded in
 * ChangeLog. It also checks the source lookup by id, the refusal to update a missing chance, and
 * the rejection of a malformed date. setUp makes a fresh employee, customer, sales stage and
 * currency for each test. save() builds the full form from them, and find() reads the result back
 * by its UUID-based subject.
 */
package org.britenor.common.web.struts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.britenor.TestSupport;
import org.britenor.cc.domain.Currency;
import org.britenor.cc.domain.Employee;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.britenor.crm.CRMSalesFixtures;
import org.britenor.crm.dao.CRMRoleDAO;
import org.britenor.crm.dao.ChangeLogDAO;
import org.britenor.crm.dao.SalesChanceDAO;
import org.britenor.crm.domain.ChangeLog;
import org.britenor.crm.domain.Customer;
import org.britenor.crm.domain.SalesChance;
import org.britenor.crm.domain.SalesChanceAttachment;
import org.britenor.crm.domain.SalesStage;
import org.hibernate.criterion.Restrictions;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class SalesChanceActionTest {
	private Employee emp;
	private Customer customer;
	/**
	 * The stage's id is sent as salesStageId, and the saved chance must point back to it.
	 */
	private SalesStage stage;
	private Currency currency;

	@Before
	public void setUp() {
		emp = TestSupport.newEmployee("secret", 1, 1, 1);
		customer = CRMSalesFixtures.customer(emp);
		stage = CRMSalesFixtures.salesStage("初步接洽", 20);
		currency = CRMSalesFixtures.currency();
	}

	/**
	 * Builds a logged-in save form. A null id creates a new chance, and a given id targets an
	 * existing one. The amount is the only value the callers vary besides the subject.
	 */
	private MockHttpServletRequest save(String id, String subject, String amount) {
		MockHttpServletRequest request = TestSupport.loggedIn(emp, new CRMRoleDAO().findById(1));
		HibernateSessionFactory.closeSession();
		request.setParameter("actionmethod", "save");
		if (id != null) {
			request.setParameter("id", id);
		}
		request.setParameter("subject", subject);
		request.setParameter("chanceDate", "2024-03-01");
		request.setParameter("planFinishDate", "2024-06-30");
		request.setParameter("salesStageId", String.valueOf(stage.getId()));
		request.setParameter("successChance", "20");
		request.setParameter("currencyId", String.valueOf(currency.getId()));
		request.setParameter("amount", amount);
		request.setParameter("customerId", String.valueOf(customer.getId()));
		// A contactId of "0" saves the chance with no contact.
		request.setParameter("contactId", "0");
		// Source 7 is stored so that getSource().getItemId() is 7. savesWithoutSource overrides it
		// with "0", which leaves the source null.
		request.setParameter("sourceId", "7");
		request.setParameter("competitor", "");
		request.setParameter("empId", String.valueOf(emp.getId()));
		request.setParameter("description", "");
		return request;
	}

	/**
	 * Returns null when no chance has this subject, which the refusal test relies on.
	 */
	private SalesChance find(String subject) {
		SalesChance chance = new SalesChanceDAO().findByUnique("subject", subject);
		return chance;
	}

	@Test
	public void savesWithAttachmentDownloadsItAndLogsChanges() throws Exception {
		String subject = "机会" + UUID.randomUUID();
		MockHttpServletRequest request = save(null, subject, "1000");
		request.setParameter("uuid", "u1");
		// Stages "报价单.txt" in the session under uuid "u1". The save turns it into one attachment
		// that keeps the file name.
		TestSupport.upload(request.getSession(), "u1", "报价单.txt", "报价单");
		assertEquals("success", TestSupport.run(new SalesChanceAction(), request));

		SalesChance chance = find(subject);
		assertEquals(1000, chance.getAmount(), 0.001);
		assertEquals(stage.getId(), chance.getSalesStage().getId());
		assertEquals(7, (int) chance.getSource().getItemId());
		assertEquals(1, chance.getSalesChanceAttachments().size());
		SalesChanceAttachment attach = chance.getSalesChanceAttachments().iterator().next();
		assertEquals("报价单.txt", attach.getAttachName());
		HibernateSessionFactory.closeSession();

		// A plain request with the stored attachment's id. The body and an "attachment"
		// Content-Disposition show it is sent as a download.
		MockHttpServletResponse response = TestSupport.execute(new SalesChanceAction(),
				TestSupport.request(emp, null, "actionmethod", "downloadAttach", "attachId", String.valueOf(attach.getId())));
		assertEquals("报价单", new String(response.getContentAsByteArray(), StandardCharsets.UTF_8));
		assertTrue(response.getHeader("Content-Disposition").startsWith("attachment"));

		// The update changes exactly two fields, subject and amount (1000 to 1500). Every other
		// parameter is rebuilt from the same fixtures.
		String newSubject = subject + "-改";
		assertEquals("success", TestSupport.run(new SalesChanceAction(),
				save(String.valueOf(chance.getId()), newSubject, "1500")));
		SalesChance changed = find(newSubject);
		assertEquals(1500, changed.getAmount(), 0.001);
		@SuppressWarnings("unchecked")
		List<ChangeLog> logs = new ChangeLogDAO()
				.createCriteria(Restrictions.eq("relaObjectId", chance.getId())).list();
		assertEquals(2, logs.size());
		for (ChangeLog log : logs) {
			assertTrue(log.getAttributeName().equals("subject") || log.getAttributeName().equals("amount"));
		}
		HibernateSessionFactory.closeSession();
	}

	@Test
	public void savesWithoutSource() throws Exception {
		String subject = "机会" + UUID.randomUUID();
		MockHttpServletRequest request = save(null, subject, "10");
		request.setParameter("sourceId", "0");
		assertEquals("success", TestSupport.run(new SalesChanceAction(), request));
		assertNull(find(subject).getSource());
		HibernateSessionFactory.closeSession();
	}

	@Test
	public void refusesUpdateOfMissingChanceAndFailsOnBadDateWithoutSaving() throws Exception {
		String subject = "机会" + UUID.randomUUID();
		// Id 12345 is expected to match no chance. Instead of a forward, the action returns its
		// refusal message as the result.
		assertEquals("该销售机会已删除，不允许修改！",
				TestSupport.run(new SalesChanceAction(), save("12345", subject, "10")));
		MockHttpServletRequest request = save(null, subject, "10");
		// A slash-separated date is not accepted. The null lookup also shows the refused update
		// above wrote nothing under this subject.
		request.setParameter("planFinishDate", "2024/06/30");
		assertEquals("fail", TestSupport.run(new SalesChanceAction(), request));
		assertNull(find(subject));
		HibernateSessionFactory.closeSession();
	}
}
