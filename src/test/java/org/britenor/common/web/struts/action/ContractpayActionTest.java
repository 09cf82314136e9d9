/*
 * Runs ContractpayAction and CashierAction end to end against the database. A contract-payment
 * sheet is saved for an approved sub of 1200, approved along its two-node track, checked and paid
 * by the cashier, then voided, and the refusal each step gives when misused is checked. setUp
 * copies the PaySheetFlow's employees and date into fields and creates a new sub for each test.
 * The tests read rows through DAOs and close the Hibernate session after reading, so the next
 * action or read starts from a fresh session. subStatus shows how the sub's pay status follows the
 * sheet through each step.
 */
package org.britenor.common.web.struts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.britenor.TestSupport;
import org.britenor.cc.dao.MessageTipDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.britenor.pb.PBFixtures;
import org.britenor.pb.PaySheetFlow;
import org.britenor.pb.dao.ContractDAO;
import org.britenor.pb.dao.ContractSubDAO;
import org.britenor.pb.dao.TrackDAO;
import org.britenor.pb.domain.Contract;
import org.britenor.pb.domain.ContractSub;
import org.britenor.pb.domain.PaySheet;
import org.britenor.pb.domain.Track;
import org.britenor.pb.domain.TrackInstance;
import org.hibernate.criterion.Restrictions;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class ContractpayActionTest {
	private PaySheetFlow flow;
	private Employee applicant;
	private Employee approver;
	private Employee admin;
	private Employee cashier;
	/**
	 * The sub that every save in a test pays against. It is made with amount 1200, which the saved
	 * sheet's lower-case amount must equal.
	 */
	private ContractSub sub;
	/**
	 * Taken from the flow and used both as the planned pay date and as the expected prefix of the
	 * sheet code.
	 */
	private String today;

	@Before
	public void setUp() {
		flow = new PaySheetFlow();
		applicant = flow.applicant;
		approver = flow.approver;
		admin = flow.admin;
		cashier = flow.cashier;
		today = flow.today;
		// Each test gets its own sub, so a sheet saved in one test does not leave another test's
		// sub already applied for.
		sub = PBFixtures.approvedContractSub(applicant, 1200);
	}

	/**
	 * Builds the applicant's save request with a track of the approver followed by `last`, each id
	 * given with a "P" prefix. Passing the approver as `last` is how the test provokes the refusal
	 * for a last node that is not a payment admin, and `payDate` drives the pay-window check.
	 * Every call uses the same sub id and the uuid "u1".
	 */
	private MockHttpServletRequest save(String subject, Employee last, String payDate) {
		MockHttpServletRequest request = PBFixtures.request(applicant, "save");
		request.setParameter("subject", subject);
		request.setParameter("trackStr", "P" + approver.getId());
		request.setParameter("adminStr", "P" + last.getId());
		request.setParameter("contractSubId", String.valueOf(sub.getId()));
		request.setParameter("PayMemo", "首付款");
		request.setParameter("PayUsage", "设备款");
		request.setParameter("PayDate", payDate);
		request.setParameter("PayDX", "壹仟贰佰元整");
		request.setParameter("uuid", "u1");
		request.setParameter("description", "");
		PBFixtures.noNotes(request);
		return request;
	}

	/**
	 * Closes the session only after reading, so later reads in the test do not get this cached
	 * object back.
	 */
	private short subStatus() {
		short status = new ContractSubDAO().findById(sub.getId()).getPayStatus();
		HibernateSessionFactory.closeSession();
		return status;
	}

	@Test
	public void savedApprovedAlongItsTrackPaidAndVoided() throws Exception {
		// The random suffix keeps the subject unique, so flow.find returns only this run's sheet.
		String subject = "合同支出" + UUID.randomUUID();
		assertEquals("success", TestSupport.run(new ContractpayAction(), save(subject, admin, today)));
		PaySheet sheet = flow.find(subject);
		assertEquals(1, sheet.getPayStatus().shortValue());
		assertEquals(1, sheet.getPaySheetType().shortValue());
		assertEquals(1200.0, sheet.getPayMoneyXx(), 0.001);
		// The code must be today's digits with the dashes removed, followed by exactly six digits.
		// The code itself is the failure message.
		assertTrue(sheet.getCode(), sheet.getCode().matches(today.replace("-", "") + "\\d{6}"));
		Track track = new TrackDAO().findById(sheet.getTrackId());
		assertEquals("contractpay", track.getRelaObject());
		// The instances are copied into a list before the session closes and are then used by
		// index. The test relies on index 0 being the approver's node and index 1 being the
		// admin's, the order given in save.
		List<TrackInstance> instances = new ArrayList<TrackInstance>(track.getTrackInstances());
		HibernateSessionFactory.closeSession();
		assertEquals(1, subStatus());

		// Both nodes approve with result "3". After the admin's node the sheet has the cashier
		// assigned, and exactly one type 5 message tip for the cashier refers to the admin's
		// instance.
		assertEquals("success", TestSupport.run(new ContractpayAction(), flow.process(approver, instances.get(0), "3")));
		assertEquals("success", TestSupport.run(new ContractpayAction(), flow.process(admin, instances.get(1), "3")));
		sheet = flow.find(subject);
		assertEquals(cashier.getId(), sheet.getCashierEmpId().intValue());
		assertEquals(1, new MessageTipDAO().createCriteria(Restrictions.eq("tipRecieverId", cashier.getId()),
				Restrictions.eq("tipType", (short) 5), Restrictions.eq("tipRelaId", String.valueOf(instances.get(1).getId()))).list().size());
		HibernateSessionFactory.closeSession();

		// The cashier's check moves the sheet to pay status 2, the track to 3 and the sub to 2.
		// Paying then moves the sheet and the sub to 3 and records the cashier as payer.
		assertEquals("success", TestSupport.run(new CashierAction(), flow.cashierDoes("checkpay", sheet)));
		assertEquals(2, flow.find(subject).getPayStatus().shortValue());
		assertEquals(3, new TrackDAO().findById(track.getId()).getStatus().shortValue());
		HibernateSessionFactory.closeSession();
		assertEquals(2, subStatus());
		assertEquals("success", TestSupport.run(new CashierAction(), flow.cashierDoes("dopay", sheet)));
		sheet = flow.find(subject);
		assertEquals(3, sheet.getPayStatus().shortValue());
		assertEquals(cashier.getId(), sheet.getPayEmpId().intValue());
		HibernateSessionFactory.closeSession();
		assertEquals(3, subStatus());

		// Once the sheet is paid, the applicant can neither undo nor delete it, and a second
		// payment is refused.
		assertEquals("出纳已审核通过，不可以撤销！", TestSupport.run(new ContractpayAction(), flow.onTrack(applicant, "undo", sheet)));
		assertEquals("您无权删除！", TestSupport.run(new ContractpayAction(), flow.onTrack(applicant, "delete", sheet)));
		assertEquals("本申请已完成了出纳付款，不可以再执行本操作！", TestSupport.run(new CashierAction(), flow.cashierDoes("dopay", sheet)));

		// Voiding is refused for the approver and allowed for the admin. It sets the sheet to 6
		// and puts the sub back to 0, and a second void is refused.
		assertEquals("本功能只能由付款管理员执行，您没有权限使用本功能！", TestSupport.run(new CashierAction(), flow.cashierDoes(approver, "unpay", sheet, "")));
		assertEquals("success", TestSupport.run(new CashierAction(), flow.cashierDoes(admin, "unpay", sheet, "")));
		assertEquals(6, flow.find(subject).getPayStatus().shortValue());
		HibernateSessionFactory.closeSession();
		assertEquals(0, subStatus());
		assertEquals("该已付款项已经执行作废，不可以重复执行！", TestSupport.run(new CashierAction(), flow.cashierDoes(admin, "unpay", sheet, "")));
	}

	@Test
	public void undoneInApprovalFreesTheSubThenDeleted() throws Exception {
		String subject = "合同支出" + UUID.randomUUID();
		assertEquals("success", TestSupport.run(new ContractpayAction(), save(subject, admin, today)));
		PaySheet sheet = flow.find(subject);
		HibernateSessionFactory.closeSession();
		// This save has a different subject but the same sub, so the refusal comes from the sub
		// already having an application.
		assertEquals("这一笔款项已有人发出合同支出申请，不可以重复申请！",
				TestSupport.run(new ContractpayAction(), save(subject + "2", admin, today)));
		assertEquals("success", TestSupport.run(new ContractpayAction(), flow.onTrack(applicant, "undo", sheet)));
		assertEquals(12, new TrackDAO().findById(sheet.getTrackId()).getStatus().shortValue());
		assertEquals(0, flow.find(subject).getPayStatus().shortValue());
		HibernateSessionFactory.closeSession();
		assertEquals(0, subStatus());
		assertEquals("success", TestSupport.run(new ContractpayAction(), flow.onTrack(applicant, "delete", sheet)));
		assertNull(flow.find(subject));
		assertNull(new TrackDAO().findById(sheet.getTrackId()));
		HibernateSessionFactory.closeSession();
	}

	@Test
	public void saveRefusedOutsideThePayWindowOrWithoutPayAdmin() throws Exception {
		String subject = "合同支出" + UUID.randomUUID();
		assertEquals("流程最后一个节点必须选择付款管理员！", TestSupport.run(new ContractpayAction(), save(subject, approver, today)));
		assertEquals("计划付款日期须在今天到90天之内！", TestSupport.run(new ContractpayAction(), save(subject, admin, "2000-01-01")));
		assertEquals("计划付款日期须在今天到90天之内！", TestSupport.run(new ContractpayAction(), save(subject, admin, "2999-01-01")));
		assertNull(flow.find(subject));
		HibernateSessionFactory.closeSession();
		assertEquals(0, subStatus());
	}

	@Test
	public void cashierReturnsAndRefusesStoppedContracts() throws Exception {
		String subject = "合同支出" + UUID.randomUUID();
		assertEquals("success", TestSupport.run(new ContractpayAction(), save(subject, admin, today)));
		PaySheet sheet = flow.find(subject);
		List<TrackInstance> instances = flow.instances(sheet);
		// The cashier's check is refused by role when the approver calls it, even before any
		// approval.
		assertEquals("本功能只能由出纳执行，您没有权限使用本功能！", TestSupport.run(new CashierAction(), flow.cashierDoes(approver, "checkpay", sheet, "3")));
		assertEquals("success", TestSupport.run(new ContractpayAction(), flow.process(approver, instances.get(0), "3")));
		assertEquals("success", TestSupport.run(new ContractpayAction(), flow.process(admin, instances.get(1), "3")));

		ContractDAO contractDAO = new ContractDAO();
		Contract contract = contractDAO.findById(sub.getContract().getId());
		// The contract is marked with status 5 straight through the DAO so that the cashier's next
		// check is refused. The sheet stays at pay status 1.
		contract.setStatus((short) 5);
		contractDAO.save(contract);
		HibernateSessionFactory.closeSession();
		assertEquals("本项合同支出所属的合同已被终止，不可以再执行审核！", TestSupport.run(new CashierAction(), flow.cashierDoes("checkpay", sheet)));
		assertEquals(1, flow.find(subject).getPayStatus().shortValue());
		HibernateSessionFactory.closeSession();

		// With result "4" the cashier returns the sheet. The sheet and the sub go to 0 and the
		// track to 4, and a later check is refused because the sheet was returned.
		assertEquals("success", TestSupport.run(new CashierAction(), flow.cashierDoes(cashier, "checkpay", sheet, "4")));
		assertEquals(0, flow.find(subject).getPayStatus().shortValue());
		assertEquals(4, new TrackDAO().findById(sheet.getTrackId()).getStatus().shortValue());
		HibernateSessionFactory.closeSession();
		assertEquals(0, subStatus());
		assertEquals("该申请已被退回，不能执行审核！", TestSupport.run(new CashierAction(), flow.cashierDoes("checkpay", sheet)));
	}
}
