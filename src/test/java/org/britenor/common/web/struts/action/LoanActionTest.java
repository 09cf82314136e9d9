/*
 * Runs loan sheets through LoanAction and CashierAction. A 3000 loan is saved, approved in two
 * steps, checked, paid and repaid, and every out-of-order cashier or applicant step is refused
 * with its message. A second test covers a draft that only its applicant may resubmit, undo and
 * delete. Subjects carry a random UUID so flow.find returns only this test's sheet.
 */
package org.britenor.common.web.struts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.UUID;

import org.britenor.TestSupport;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.britenor.pb.PaySheetFlow;
import org.britenor.pb.domain.PaySheet;
import org.britenor.pb.domain.TrackInstance;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class LoanActionTest {
	private PaySheetFlow flow;

	@Before
	public void setUp() {
		flow = new PaySheetFlow();
	}

	@Test
	public void savedApprovedPaidAndRepaid() throws Exception {
		String subject = "借款" + UUID.randomUUID();
		assertEquals("success", TestSupport.run(new LoanAction(), flow.save(subject, "3000", "1")));
		PaySheet sheet = flow.find(subject);
		HibernateSessionFactory.closeSession();
		// Loan sheets are type 3 and keep the amount that was passed to save.
		assertEquals(3, sheet.getPaySheetType().shortValue());
		assertEquals(3000.0, sheet.getPayMoneyXx(), 0.001);
		List<TrackInstance> instances = flow.instances(sheet);
		assertEquals("success", TestSupport.run(new LoanAction(), flow.process(flow.approver, instances.get(0), "3")));
		assertEquals("success", TestSupport.run(new LoanAction(), flow.process(flow.admin, instances.get(1), "3")));
		// The cashier's order is checkpay, then dopay, then repay. Paying before checking,
		// checking twice and repaying before paying are each refused.
		assertEquals("仅可付款的付款单但才可执行出纳付款！", TestSupport.run(new CashierAction(), flow.cashierDoes("dopay", sheet)));
		assertEquals("success", TestSupport.run(new CashierAction(), flow.cashierDoes("checkpay", sheet)));
		assertEquals("本申请出纳已审核通过，不能再执行审核！", TestSupport.run(new CashierAction(), flow.cashierDoes("checkpay", sheet)));
		assertEquals("仅付款单为已付款的才可以还款！", TestSupport.run(new CashierAction(), flow.cashierDoes("repay", sheet)));
		assertEquals("success", TestSupport.run(new CashierAction(), flow.cashierDoes("dopay", sheet)));
		assertEquals(3, flow.payStatus(subject));
		// Once the loan is paid, the applicant can neither undo nor delete it.
		assertEquals("出纳已审核通过，不可以撤销！", TestSupport.run(new LoanAction(), flow.onTrack(flow.applicant, "undo", sheet)));
		assertEquals("您无权删除！", TestSupport.run(new LoanAction(), flow.onTrack(flow.applicant, "delete", sheet)));

		// Repay moves the pay status from 3 to 5 and records the cashier as the repayer. A second
		// repay is refused.
		assertEquals("success", TestSupport.run(new CashierAction(), flow.cashierDoes("repay", sheet)));
		assertEquals(5, flow.payStatus(subject));
		assertEquals(flow.cashier.getId(), flow.find(subject).getRepayEmpId().intValue());
		HibernateSessionFactory.closeSession();
		assertEquals("这一笔借款已经还款，不可以重复执行！", TestSupport.run(new CashierAction(), flow.cashierDoes("repay", sheet)));
	}

	@Test
	public void draftOnlyItsApplicantResubmitsUndoesAndDeletes() throws Exception {
		String subject = "借款" + UUID.randomUUID();
		assertEquals("success", TestSupport.run(new LoanAction(), flow.save(subject, "3000", "0")));
		PaySheet draft = flow.find(subject);
		HibernateSessionFactory.closeSession();
		MockHttpServletRequest request = flow.save(subject, "3000", "1");
		request.setParameter("trackId", String.valueOf(draft.getTrackId()));
		// The same resubmit with the approver in the session is refused, so a new request is built
		// for the applicant's own attempt.
		request.getSession().setAttribute("session_employee", flow.approver);
		assertEquals("您无权删除！", TestSupport.run(new LoanAction(), request));
		request = flow.save(subject, "3000", "1");
		request.setParameter("trackId", String.valueOf(draft.getTrackId()));
		assertEquals("success", TestSupport.run(new LoanAction(), request));
		PaySheet sheet = flow.find(subject);
		HibernateSessionFactory.closeSession();
		assertEquals(1, sheet.getPayStatus().shortValue());

		// Undo gives track status 12 and pay status 0, which lets the applicant delete the sheet.
		assertEquals("success", TestSupport.run(new LoanAction(), flow.onTrack(flow.applicant, "undo", sheet)));
		assertEquals(12, flow.trackStatus(sheet));
		assertEquals(0, flow.payStatus(subject));
		assertEquals("success", TestSupport.run(new LoanAction(), flow.onTrack(flow.applicant, "delete", sheet)));
		assertNull(flow.find(subject));
		HibernateSessionFactory.closeSession();
	}
}
