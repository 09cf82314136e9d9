/*
 * Drives the anniversary action through save and delete, using mock requests that share one
 * logged-in session. It then reads the stored rows back through the DAO to check them. Each run
 * tags its descriptions with a random UUID, so lookups by description find only this run's rows.
 */
package org.britenor.common.web.struts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.UUID;

import org.britenor.TestSupport;
import org.britenor.cc.domain.Employee;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.britenor.common.utils.FormatUtil;
import org.britenor.crm.CRMSalesFixtures;
import org.britenor.crm.dao.AnniversaryDAO;
import org.britenor.crm.domain.Anniversary;
import org.britenor.crm.domain.CRMRole;
import org.britenor.crm.domain.Contact;
import org.hibernate.criterion.Restrictions;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class AnniversaryActionTest {

	/**
	 * Builds a save request on the given request's HttpSession so the action sees the same login.
	 * The category and use status are fixed. Returns the action's result string.
	 */
	private String save(MockHttpServletRequest session, Contact contact, String tipType, String tipDate, String description)
			throws Exception {
		MockHttpServletRequest r = TestSupport.request(session.getSession(), "actionmethod", "save", "categoryId", "1",
				"tipType", tipType, "tipDate", tipDate, "contactId", String.valueOf(contact.getId()),
				"description", description, "useStatus", "0");
		return TestSupport.run(new AnniversaryAction(), r);
	}

	private Anniversary find(String description) {
		// Closing the Hibernate session first makes the query hit the database rather than a
		// cached object. uniqueResult gives null once the row is deleted.
		HibernateSessionFactory.closeSession();
		return (Anniversary) new AnniversaryDAO().createCriteria(Restrictions.eq("description", description)).uniqueResult();
	}

	@Test
	public void savesYearlyAndOneOffAnniversariesAndDeletesThem() throws Exception {
		Employee emp = TestSupport.newEmployee("secret", 1, 1, 1);
		MockHttpServletRequest session = TestSupport.loggedIn(emp, new CRMRole());
		Contact contact = CRMSalesFixtures.contact(CRMSalesFixtures.customer(emp), null, null);
		String tag = UUID.randomUUID().toString();

		// Tip type 1 takes only a month and day; the check below expects it stored in year 2012,
		// so "02-14" reads back as 2012-02-14, while type 2 keeps its full date.
		assertEquals("success", save(session, contact, "1", "02-14", "每年" + tag));
		assertEquals("success", save(session, contact, "2", "2020-05-01", "一次" + tag));
		Anniversary yearly = find("每年" + tag), once = find("一次" + tag);
		assertEquals("2012-02-14", FormatUtil.formatDate("yyyy-MM-dd", yearly.getTipDate()));
		assertEquals("2020-05-01", FormatUtil.formatDate("yyyy-MM-dd", once.getTipDate()));
		assertEquals(contact.getId(), once.getContact().getId());
		assertEquals(emp.getId(), once.getCreateEmp().getId());

		MockHttpServletRequest del = TestSupport.request(session.getSession(), "actionmethod", "delete",
				"delIdStr", yearly.getId() + "," + once.getId());
		assertEquals("success", TestSupport.run(new AnniversaryAction(), del));
		assertNull(find("每年" + tag));
		assertNull(find("一次" + tag));
		// Running the identical delete again, after both rows are gone, must return fail.
		assertEquals("fail", TestSupport.run(new AnniversaryAction(), del));
	}
}
