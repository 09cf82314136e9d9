/*
 * Tests the contract action along its approval track. The flow is a save with a payment plan and
 * an attachment, approval at each node, coding on the admin's approval, stop, undo, delete, and a
 * track rule that refuses a route. PBFixtures supplies plain employees and an admin for each test
 * and builds requests for an employee and action method. Results come back as the action's string,
 * and state is read through the DAOs. Each subject carries a UUID so lookups by subject find one
 * contract.
 */
package org.britenor.common.web.struts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.britenor.TestSupport;
import org.britenor.cc.dao.MessageTipDAO;
import org.britenor.cc.dao.QueryAttributeDAO;
import org.britenor.cc.dao.QueryGroupDAO;
import org.britenor.cc.dao.QueryTemplateDAO;
import org.britenor.cc.dao.QueryTypeConditionDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.cc.domain.QueryTemplate;
import org.britenor.cc.domain.QueryTemplateItem;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.britenor.pb.PBFixtures;
import org.britenor.pb.dao.ContractDAO;
import org.britenor.pb.dao.TrackDAO;
import org.britenor.pb.dao.TrackInstanceDAO;
import org.britenor.pb.dao.TrackRuleDAO;
import org.britenor.pb.domain.Contract;
import org.britenor.pb.domain.Track;
import org.britenor.pb.domain.TrackInstance;
import org.britenor.pb.domain.TrackRule;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class ContractActionTest {
	private Employee applicant;
	private Employee approver;
	private Employee admin;

	@Before
	public void setUp() {
		applicant = PBFixtures.plain();
		approver = PBFixtures.plain();
		admin = PBFixtures.admin();
	}

	/**
	 * Builds a save request whose track is the approver followed by last as admin node, with one
	 * payment of the same amount in payJSON. The attach flag decides whether a file is uploaded
	 * under u1, and the save is refused without one.
	 */
	private MockHttpServletRequest save(String subject, String amount, Employee last, boolean attach) throws Exception {
		MockHttpServletRequest request = PBFixtures.request(applicant, "save");
		request.setParameter("subject", subject);
		request.setParameter("categoryId", "1");
		request.setParameter("buyerId", "1");
		request.setParameter("sellerId", "1");
		request.setParameter("currencyId", "1");
		request.setParameter("settleTypeId", "1");
		request.setParameter("amount", amount);
		request.setParameter("contractDesc", "");
		request.setParameter("trackStr", "P" + approver.getId());
		request.setParameter("adminStr", "P" + last.getId());
		request.setParameter("payJSON", "[{\"payDate\":\"2030-01-01\",\"payCondition\":\"到货\",\"amount\":\"" + amount + "\",\"description\":\"\"}]");
		request.setParameter("uuid", "u1");
		if (attach) {
			TestSupport.upload(request.getSession(), "u1", "合同.txt", "");
		}
		request.setParameter("trackStatus", "1");
		request.setParameter("description", "");
		PBFixtures.noNotes(request);
		return request;
	}

	private Contract find(String subject) {
		// Gives null once the contract is deleted or was never saved, as the refusal tests expect.
		return new ContractDAO().findByUnique("subject", subject);
	}

	private List<TrackInstance> instances(Track track) {
		// Copies the track's instances into a list; the tests take index 0 as the approver's node
		// and 1 as the admin's, so they rely on this iteration order.
		return new ArrayList<TrackInstance>(track.getTrackInstances());
	}

	/**
	 * In these tests opinionStatus 3 approves a node; 4 from the admin ends the track at status 4
	 * with the contract still at 0.
	 */
	private MockHttpServletRequest process(Employee emp, TrackInstance instance, String opinionStatus) {
		MockHttpServletRequest request = PBFixtures.request(emp, "process");
		request.setParameter("instanceId", String.valueOf(instance.getId()));
		request.setParameter("opinionStatus", opinionStatus);
		request.setParameter("opinion", "同意");
		return request;
	}

	private MockHttpServletRequest onTrack(Employee emp, String actionmethod, Track track) {
		MockHttpServletRequest request = PBFixtures.request(emp, actionmethod);
		request.setParameter("trackId", String.valueOf(track.getId()));
		return request;
	}

	@Test
	public void savedApprovedAlongItsTrackCodedAndStopped() throws Exception {
		String subject = "合同" + UUID.randomUUID();
		// Right after save the contract is at 0 and its track at 1. The approver's node is active
		// at 1 with a tip, and the admin node waits at 0 with isAdmin 1.
		assertEquals("success", TestSupport.run(new ContractAction(), save(subject, "5000", admin, true)));
		Contract contract = find(subject);
		assertEquals(0, contract.getStatus().shortValue());
		assertEquals(1, contract.getContractSubs().size());
		assertEquals(1, contract.getContractAttachments().size());
		Track track = contract.getTrack();
		assertEquals(1, track.getStatus().shortValue());
		List<TrackInstance> instances = instances(track);
		assertEquals(approver.getId(), instances.get(0).getInstanceEmp().getId());
		assertEquals(1, instances.get(0).getStatus().shortValue());
		assertEquals(admin.getId(), instances.get(1).getInstanceEmp().getId());
		assertEquals(1, instances.get(1).getIsAdmin().shortValue());
		assertEquals(0, instances.get(1).getStatus().shortValue());
		assertEquals(1, new MessageTipDAO().createCriteria(Restrictions.eq("tipRecieverId", approver.getId()),
				Restrictions.eq("tipRelaId", String.valueOf(instances.get(0).getId()))).list().size());
		HibernateSessionFactory.closeSession();

		// The approver's approval activates the admin node and tips the admin.
		assertEquals("success", TestSupport.run(new ContractAction(), process(approver, instances.get(0), "3")));
		TrackInstance adminNode = new TrackInstanceDAO().findById(instances.get(1).getId());
		assertEquals(1, adminNode.getStatus().shortValue());
		assertEquals(1, new MessageTipDAO().createCriteria(Restrictions.eq("tipRecieverId", admin.getId()),
				Restrictions.eq("tipRelaId", String.valueOf(adminNode.getId()))).list().size());
		HibernateSessionFactory.closeSession();

		// The admin's approval carries the confirm and valid dates. An empty stop date is stored
		// as the far-off date checked below, and contract and track move to 3. The code is today's
		// yyyyMMdd followed by six digits.
		MockHttpServletRequest request = process(admin, adminNode, "3");
		request.setParameter("buyerConfirmDate", "2030-01-01");
		request.setParameter("sellerConfirmDate", "2030-01-01");
		request.setParameter("contractValidDate", "2030-01-01");
		request.setParameter("contractStopDate", "");
		assertEquals("success", TestSupport.run(new ContractAction(), request));
		contract = find(subject);
		assertEquals(3, contract.getStatus().shortValue());
		assertEquals(3, contract.getTrack().getStatus().shortValue());
		assertEquals(java.sql.Date.valueOf("9999-12-31").toString(), contract.getContractStopDate().toString());
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		assertTrue(contract.getCode(), contract.getCode().matches(today + "\\d{6}"));
		HibernateSessionFactory.closeSession();

		// getContractCode, asked with the admin node's instance id, returns that same code.
		request = PBFixtures.request(applicant, "getContractCode");
		request.setParameter("instanceId", String.valueOf(adminNode.getId()));
		assertEquals(contract.getCode(), TestSupport.run(new ContractAction(), request));

		// Once the admin has approved, the applicant can neither undo nor delete.
		assertEquals("合同管理员已审批通过，不可以撤销！", TestSupport.run(new ContractAction(), onTrack(applicant, "undo", track)));
		assertEquals("您无权删除！", TestSupport.run(new ContractAction(), onTrack(applicant, "delete", track)));

		// Stop is accepted only from the admin. With stopType 5 it sets status 5 and records the
		// admin as undo employee, and repeating the request reports the contract as already
		// stopped.
		request = PBFixtures.request(approver, "stop");
		request.setParameter("contractId", String.valueOf(contract.getId()));
		request.setParameter("stopType", "5");
		request.setParameter("undoCause", "1");
		request.setParameter("undoCauseDesc", "供应商违约");
		assertEquals("本功能只能由合同管理员执行，您没有权限使用本功能！", TestSupport.run(new ContractAction(), request));
		request = PBFixtures.request(admin, "stop");
		request.setParameter("contractId", String.valueOf(contract.getId()));
		request.setParameter("stopType", "5");
		request.setParameter("undoCause", "1");
		request.setParameter("undoCauseDesc", "供应商违约");
		assertEquals("success", TestSupport.run(new ContractAction(), request));
		contract = find(subject);
		assertEquals(5, contract.getStatus().shortValue());
		assertEquals(admin.getId(), contract.getUndoEmpId().intValue());
		HibernateSessionFactory.closeSession();
		assertTrue(TestSupport.run(new ContractAction(), request).endsWith("号合同已终止，不可以再执行本操作！"));
	}

	@Test
	public void undoneInApprovalThenDeleted() throws Exception {
		String subject = "合同" + UUID.randomUUID();
		assertEquals("success", TestSupport.run(new ContractAction(), save(subject, "800", admin, true)));
		Contract contract = find(subject);
		Track track = contract.getTrack();
		List<TrackInstance> instances = instances(track);
		HibernateSessionFactory.closeSession();

		// Undo is accepted only from the applicant and sets the track to 12; a second undo is
		// refused, and the approver's pending node now reports the undo.
		assertEquals("您无权撤销该申请！", TestSupport.run(new ContractAction(), onTrack(approver, "undo", track)));
		// Delete is refused while the track is still in approval, then after the undo it removes
		// the contract, the track and its instances.
		assertEquals("您无权删除！", TestSupport.run(new ContractAction(), onTrack(applicant, "delete", track)));
		assertEquals("success", TestSupport.run(new ContractAction(), onTrack(applicant, "undo", track)));
		assertEquals(12, new TrackDAO().findById(track.getId()).getStatus().shortValue());
		HibernateSessionFactory.closeSession();
		assertEquals("该申请已撤销，不可以重复撤销！", TestSupport.run(new ContractAction(), onTrack(applicant, "undo", track)));
		assertEquals("该申请已被申请人撤销！", TestSupport.run(new ContractAction(), process(approver, instances.get(0), "3")));

		assertEquals("success", TestSupport.run(new ContractAction(), onTrack(applicant, "delete", track)));
		assertNull(find(subject));
		assertNull(new TrackDAO().findById(track.getId()));
		assertNull(new TrackInstanceDAO().findById(instances.get(0).getId()));
		HibernateSessionFactory.closeSession();
	}

	@Test
	public void approvalRefusedToOthersAndTwice() throws Exception {
		String subject = "合同" + UUID.randomUUID();
		assertEquals("success", TestSupport.run(new ContractAction(), save(subject, "800", admin, true)));
		List<TrackInstance> instances = instances(find(subject).getTrack());
		HibernateSessionFactory.closeSession();
		// Only the node's own employee may process it, and only once.
		assertEquals("您无权执行此操作！", TestSupport.run(new ContractAction(), process(applicant, instances.get(0), "3")));
		assertEquals("success", TestSupport.run(new ContractAction(), process(approver, instances.get(0), "3")));
		assertEquals("该申请已审批，不可以重复审批！", TestSupport.run(new ContractAction(), process(approver, instances.get(0), "3")));
		// The admin's opinion 4 sets the track to 4 and leaves the contract at 0, unlike approval
		// with 3.
		assertEquals("success", TestSupport.run(new ContractAction(), process(admin, instances.get(1), "4")));
		Contract contract = find(subject);
		assertEquals(4, contract.getTrack().getStatus().shortValue());
		assertEquals(0, contract.getStatus().shortValue());
		HibernateSessionFactory.closeSession();
	}

	@Test
	public void saveRefusedWithoutContractAdminOrAttachment() throws Exception {
		String subject = "合同" + UUID.randomUUID();
		// The last node must be a contract admin and at least one attachment is required; neither
		// refused save leaves a contract behind.
		assertEquals("流程最后一个节点必须选择合同管理员！", TestSupport.run(new ContractAction(), save(subject, "800", approver, true)));
		assertEquals("附件不允许为空，请至少添加一个附件！", TestSupport.run(new ContractAction(), save(subject, "800", admin, false)));
		assertNull(find(subject));
		HibernateSessionFactory.closeSession();
	}

	/**
	 * Builds one condition row of a query template: logic type 1, no brackets, group, attribute
	 * and condition looked up by id, with the same value as value and text.
	 */
	private QueryTemplateItem item(QueryTemplate template, int no, int groupId, int attributeId, int conditionId, String value) {
		QueryTemplateItem item = new QueryTemplateItem();
		item.setTemplate(template);
		item.setItemNo(no);
		item.setLogicType((short) 1);
		item.setLeftBracket((short) 0);
		item.setRightBracket((short) 0);
		item.setGroup(new QueryGroupDAO().findById(groupId));
		item.setAttribute(new QueryAttributeDAO().findById(attributeId));
		item.setCondition(new QueryTypeConditionDAO().findById(conditionId));
		item.setAttributeValue(value);
		item.setAttributeText(value);
		return item;
	}

	@Test
	public void trackRuleRefusesARouteItsUserConditionMisses() throws Exception {
		// Both templates and the rule are saved in one transaction and committed before the action
		// runs.
		Session session = HibernateSessionFactory.getSession();
		Transaction tx = session.beginTransaction();
		QueryTemplate biz = new QueryTemplate();
		session.save(biz);
		session.save(item(biz, 1, 101, 103, 103, "1000"));
		session.save(item(biz, 2, 101, 102, 109, "1"));
		QueryTemplate user = new QueryTemplate();
		session.save(user);
		session.save(item(user, 1, 102, 105, 107, "999999"));
		TrackRule rule = new TrackRule();
		rule.setCode("99");
		rule.setName("规则" + UUID.randomUUID());
		rule.setRelaObject("contract");
		rule.setUseStatus((short) 0);
		rule.setBizTemplateId(biz.getTemplateId());
		rule.setUserTemplateId(user.getTemplateId());
		rule.setConstraintType((short) 1);
		session.save(rule);
		tx.commit();
		HibernateSessionFactory.closeSession();
		try {
			String subject = "合同" + UUID.randomUUID();
			// The rule is active for contracts with useStatus 0. The two saves differ only in
			// amount: 5000 is refused with the rule's name as result and nothing stored, while 500
			// is saved.
			assertEquals(rule.getName(), TestSupport.run(new ContractAction(), save(subject, "5000", admin, true)));
			assertNull(find(subject));
			assertEquals("success", TestSupport.run(new ContractAction(), save(subject, "500", admin, true)));
			assertNotNull(find(subject));
		} finally {
			// useStatus 1 switches the rule off again, even on failure, so later saves are not
			// matched by it.
			rule.setUseStatus((short) 1);
			new TrackRuleDAO().save(rule);
			HibernateSessionFactory.closeSession();
		}
	}
}
