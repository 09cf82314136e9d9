/*
 * Tests ReceiveAction's receive, modify and undo jobs on contract installments built by
 * CRMSalesFixtures, with CRM role 1 acting in the accepted cases. Each step is followed by reads
 * of the Receipt rows tied to the installment and of the installment's status. The session is
 * closed between steps so those reads hit the database.
 */
package org.britenor.common.web.struts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.britenor.TestSupport;
import org.britenor.cc.domain.Employee;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.britenor.common.utils.FormatUtil;
import org.britenor.crm.CRMSalesFixtures;
import org.britenor.crm.dao.CRMRoleDAO;
import org.britenor.crm.dao.ContractSubDAO;
import org.britenor.crm.dao.ReceiptDAO;
import org.britenor.crm.domain.CRMRole;
import org.britenor.crm.domain.Contract;
import org.britenor.crm.domain.ContractSub;
import org.britenor.crm.domain.Receipt;
import org.hibernate.criterion.Restrictions;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class ReceiveActionTest {
	private Employee emp;

	@Before
	public void setUp() {
		emp = TestSupport.newEmployee("secret", 1, 1, 1);
	}

	private CRMRole cashier() {
		// Role 1 passes the cashier check in these tests; the session is closed once it is loaded.
		CRMRole role = new CRMRoleDAO().findById(1);
		HibernateSessionFactory.closeSession();
		return role;
	}

	private String receive(CRMRole role, ContractSub sub) throws Exception {
		MockHttpServletRequest request = TestSupport.request(emp, role, "actionmethod", "receive",
				"contractSubId", String.valueOf(sub.getId()), "realReceiveDate", "2024-03-05", "invoiceStatus", "0",
				"description", "首款");
		return TestSupport.run(new ReceiveAction(), request);
	}

	/**
	 * Returns null when no installment has that order number.
	 */
	private ContractSub sub(Contract contract, int orderNo) {
		for (ContractSub sub : contract.getContractSubs()) {
			if (sub.getOrderNo() == orderNo) {
				return sub;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private Receipt receiptOf(ContractSub sub) {
		// Also asserts exactly one receipt, so callers fail on none or on duplicates.
		List<Receipt> receipts = new ReceiptDAO().createCriteria(Restrictions.eq("contractSub.id", sub.getId())).list();
		assertEquals(1, receipts.size());
		return receipts.get(0);
	}

	@Test
	public void receivesModifiesAndUndoesAnInstallment() throws Exception {
		// A status 3 contract with installments of 3000 and 7000, found by order numbers 1 and 2.
		Contract contract = CRMSalesFixtures.contract(CRMSalesFixtures.customer(emp), emp, (short) 3, 3000, 7000);
		ContractSub first = sub(contract, 1);
		assertEquals("success", receive(cashier(), first));
		Receipt receipt = receiptOf(first);
		// The receipt takes the first installment's 3000 and starts at status 0. The installment
		// moves to 1, and the second one stays 0.
		assertEquals(3000, receipt.getAmount(), 0.001);
		assertEquals(0, receipt.getStatus());
		assertEquals(1, new ContractSubDAO().findById(first.getId()).getStatus());
		assertEquals(0, new ContractSubDAO().findById(sub(contract, 2).getId()).getStatus());
		HibernateSessionFactory.closeSession();

		MockHttpServletRequest modify = TestSupport.request(emp, cashier(), "actionmethod", "modify",
				"id", String.valueOf(receipt.getId()), "realReceiveDate", "2024-03-06", "invoiceStatus", "1",
				"description", "已开票");
		assertEquals("success", TestSupport.run(new ReceiveAction(), modify));
		receipt = receiptOf(first);
		assertEquals("2024-03-06", FormatUtil.formatDate("yyyy-MM-dd", receipt.getRealReceiveDate()));
		assertEquals(1, receipt.getInvoiceStatus());
		HibernateSessionFactory.closeSession();

		MockHttpServletRequest undo = TestSupport.request(emp, cashier(), "actionmethod", "undo",
				"id", String.valueOf(receipt.getId()), "undoCause", "录错");
		// Undo marks the receipt 6, records who undid it and sets the installment back to 0; a
		// second undo of the same receipt is refused.
		assertEquals("success", TestSupport.run(new ReceiveAction(), undo));
		receipt = receiptOf(first);
		assertEquals(6, receipt.getStatus());
		assertEquals(emp.getId(), receipt.getUndoEmpId());
		assertEquals(0, new ContractSubDAO().findById(first.getId()).getStatus());
		HibernateSessionFactory.closeSession();
		assertEquals("此已收款项已作废，不允许重复作废！", TestSupport.run(new ReceiveAction(), undo));
	}

	/** The receipt takes the installment's amount, so a second receipt is the only way to receive more than is owed. */
	@Test
	public void refusesReceivingAnInstallmentTwice() throws Exception {
		Contract contract = CRMSalesFixtures.contract(CRMSalesFixtures.customer(emp), emp, (short) 3, 5000);
		ContractSub sub = sub(contract, 1);
		assertEquals("success", receive(cashier(), sub));
		assertEquals("此收款项已做过收款，不允许重复收款！", receive(cashier(), sub));
		// The refused call added nothing: receiptOf still finds exactly one receipt.
		receiptOf(sub);
		HibernateSessionFactory.closeSession();
	}

	@Test
	public void refusesNonCashierAndStoppedContract() throws Exception {
		// An unsaved role with isCashier false is refused, and only the start of that message is
		// compared.
		CRMRole notCashier = new CRMRole();
		notCashier.setIsCashier(false);
		Contract running = CRMSalesFixtures.contract(CRMSalesFixtures.customer(emp), emp, (short) 3, 100);
		assertTrue(receive(notCashier, sub(running, 1)).startsWith("本功能只能由出纳执行"));
		// The same fixture with status 5 is refused even for a cashier, and neither refusal left a
		// receipt.
		Contract stopped = CRMSalesFixtures.contract(CRMSalesFixtures.customer(emp), emp, (short) 5, 100);
		assertEquals("此收款项对应的合同已终止，不允许收款！", receive(cashier(), sub(stopped, 1)));
		assertEquals(0, new ReceiptDAO().createCriteria(Restrictions.in("contractSub.id",
				new Object[] { sub(running, 1).getId(), sub(stopped, 1).getId() })).list().size());
		HibernateSessionFactory.closeSession();
	}
}
