/*
 * Runs CsAction's saveFeedBack and saveService. Each test creates a record, updates it by id, and
 * checks that an unknown id or a non-numeric status fails without saving. setUp makes an employee,
 * a customer and a contact. request fills the fields that both actions share, and feedBack adds
 * the fields only feedback uses. Records are found again by a subject that carries a random UUID,
 * so runs do not collide.
 */
package org.britenor.common.web.struts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.UUID;

import org.britenor.TestSupport;
import org.britenor.cc.domain.Employee;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.britenor.crm.CRMSalesFixtures;
import org.britenor.crm.dao.CRMRoleDAO;
import org.britenor.crm.dao.FeedBackDAO;
import org.britenor.crm.dao.ServiceDAO;
import org.britenor.crm.domain.Contact;
import org.britenor.crm.domain.Customer;
import org.britenor.crm.domain.FeedBack;
import org.britenor.crm.domain.Service;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class CsActionTest {
	private Employee emp;
	private Customer customer;
	private Contact contact;

	@Before
	public void setUp() {
		emp = TestSupport.newEmployee("secret", 1, 1, 1);
		customer = CRMSalesFixtures.customer(emp);
		contact = CRMSalesFixtures.contact(customer, "c@localhost", "13800000000");
	}

	private MockHttpServletRequest request(String actionmethod, String id, String subject) {
		// The session is closed right after the role lookup, so the action opens its own session.
		MockHttpServletRequest request = TestSupport.loggedIn(emp, new CRMRoleDAO().findById(1));
		HibernateSessionFactory.closeSession();
		request.setParameter("actionmethod", actionmethod);
		// With no id the action creates a record; with an id it updates that record.
		if (id != null) {
			request.setParameter("id", id);
		}
		request.setParameter("subject", subject);
		request.setParameter("customerId", String.valueOf(customer.getId()));
		request.setParameter("contactId", String.valueOf(contact.getId()));
		request.setParameter("contactInfo", "13800000000");
		request.setParameter("empId", String.valueOf(emp.getId()));
		request.setParameter("content", "打印机卡纸");
		request.setParameter("description", "");
		return request;
	}

	private MockHttpServletRequest feedBack(String id, String subject, String status, long categoryId) {
		MockHttpServletRequest request = request("saveFeedBack", id, subject);
		request.setParameter("categoryId", String.valueOf(categoryId));
		request.setParameter("feedBackTime", "2024-03-01 10:00:00");
		request.setParameter("feedBackStatus", status);
		request.setParameter("priorityId", "1");
		request.setParameter("resultContent", "");
		request.setParameter("reviewContent", "");
		return request;
	}

	@Test
	public void savesAndUpdatesFeedBack() throws Exception {
		long categoryId = CRMSalesFixtures.feedBackCategory("投诉").getId();
		String subject = "反馈" + UUID.randomUUID();
		assertEquals("success", TestSupport.run(new CsAction(), feedBack(null, subject, "0", categoryId)));
		FeedBack saved = new FeedBackDAO().findByUnique("subject", subject);
		assertEquals(contact.getId(), saved.getContact().getId());
		assertEquals(emp.getId(), saved.getCreateEmp().getId());
		HibernateSessionFactory.closeSession();

		MockHttpServletRequest update = feedBack(String.valueOf(saved.getId()), subject, "2", categoryId);
		// Sending contactId "0" on update clears the contact, which the later null check confirms.
		update.setParameter("contactId", "0");
		assertEquals("success", TestSupport.run(new CsAction(), update));
		FeedBack updated = new FeedBackDAO().findByUnique("subject", subject);
		assertEquals(2, updated.getFeedBackStatus());
		assertNull(updated.getContact());
		// Creation times are compared in whole seconds, and the update must keep the original
		// value.
		assertEquals(saved.getCreateTime().getTime() / 1000, updated.getCreateTime().getTime() / 1000);
		HibernateSessionFactory.closeSession();
	}

	@Test
	public void savesAndUpdatesService() throws Exception {
		long categoryId = CRMSalesFixtures.serviceCategory("上门维修").getId();
		long typeId = CRMSalesFixtures.serviceType("现场").getId();
		String subject = "服务" + UUID.randomUUID();
		MockHttpServletRequest request = request("saveService", null, subject);
		request.setParameter("categoryId", String.valueOf(categoryId));
		request.setParameter("serviceTypeId", String.valueOf(typeId));
		request.setParameter("begTime", "2024-03-01 09:00:00");
		request.setParameter("endTime", "2024-03-01 12:00:00");
		request.setParameter("spendHours", "3");
		request.setParameter("serviceStatus", "0");
		request.setParameter("feedBack", "满意");
		assertEquals("success", TestSupport.run(new CsAction(), request));
		Service saved = new ServiceDAO().findByUnique("subject", subject);
		// The spendHours text "3" is stored as the number 3, and the service type is the one set
		// up above.
		assertEquals(3, saved.getSpendHours());
		assertEquals(typeId, saved.getServiceType().getId());
		HibernateSessionFactory.closeSession();

		// The same request is reused with the saved id and a new status, so the second run updates
		// that row rather than adding a second one with the same subject.
		request.setParameter("id", String.valueOf(saved.getId()));
		request.setParameter("serviceStatus", "1");
		assertEquals("success", TestSupport.run(new CsAction(), request));
		Service updated = new ServiceDAO().findByUnique("subject", subject);
		assertEquals(1, updated.getServiceStatus());
		HibernateSessionFactory.closeSession();
	}

	@Test
	public void failsOnUnknownIdAndOnBadValuesWithoutSaving() throws Exception {
		long categoryId = CRMSalesFixtures.feedBackCategory("建议").getId();
		String subject = "反馈" + UUID.randomUUID();
		// An id that no test created gives "fail", and so does a status that is not a number.
		// Neither request leaves a record with this subject.
		assertEquals("fail", TestSupport.run(new CsAction(), feedBack("12345", subject, "0", categoryId)));
		assertEquals("fail", TestSupport.run(new CsAction(), feedBack(null, subject, "已处理", categoryId)));
		assertNull(new FeedBackDAO().findByUnique("subject", subject));
		HibernateSessionFactory.closeSession();
	}
}
