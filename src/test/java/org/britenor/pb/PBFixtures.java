/*
 * Creates PB test employees and contract data and builds logged-in mock requests for them. admin
 * and plain make a new employee on each call through TestSupport, with role 1 or role 9101, which
 * is created on first use. request looks up the employee's role for the login, and
 * approvedContractSub stores an approved contract with one unpaid sub. plain, request and
 * approvedContractSub close the thread's Hibernate session after their database work.
 */
package org.britenor.pb;

import java.util.Date;
import java.util.UUID;

import org.britenor.TestSupport;
import org.britenor.cc.dao.CurrencyDAO;
import org.britenor.cc.dao.ProviderDAO;
import org.britenor.cc.dao.SellCorpDAO;
import org.britenor.cc.dao.SettleTypeDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.pb.dao.ContractCategoryDAO;
import org.britenor.pb.dao.PBRoleDAO;
import org.britenor.pb.domain.Contract;
import org.britenor.pb.domain.ContractSub;
import org.britenor.pb.domain.PBRole;
import org.britenor.pb.domain.Track;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * PB test data: employees with an admin or a plain PB role, their requests, and approved contracts.
 */
public class PBFixtures {

	/** The seeded PB role 1: contract admin, pay admin and cashier. */
	public static final int ADMIN_ROLE = 1;
	/** A PB role with no admin flag. */
	public static final int PLAIN_ROLE = 9101;

	public static Employee admin() {
		return TestSupport.newEmployee("secret", 1, 1, ADMIN_ROLE);
	}

	public static Employee plain() {
		PBRoleDAO dao = new PBRoleDAO();
		// The role is created only when missing, so later calls and runs reuse it; its actions are
		// just a comma, and none of the cashier, contract admin or pay admin flags is set.
		if (dao.findById(PLAIN_ROLE) == null) {
			PBRole role = new PBRole();
			role.setRoleId(PLAIN_ROLE);
			role.setRoleActions(",");
			role.setIsCashier(false);
			role.setIsContractAdmin(false);
			role.setIsPayAdmin(false);
			dao.save(role);
		}
		HibernateSessionFactory.closeSession();
		return TestSupport.newEmployee("secret", 1, 1, PLAIN_ROLE);
	}

	/** A request of this employee logged in to PB. */
	public static MockHttpServletRequest request(Employee emp, String actionmethod) {
		// The login gets the PB role whose id the employee's duty holds; the session of that
		// lookup is closed right after.
		MockHttpServletRequest request = TestSupport.loggedIn(emp, new PBRoleDAO().findById(emp.getDuty().getPbRoleId()));
		HibernateSessionFactory.closeSession();
		request.setParameter("actionmethod", actionmethod);
		return request;
	}

	/** The notes a request asks for: none. */
	public static void noNotes(MockHttpServletRequest request) {
		request.setParameter("smsNoteType", "0");
		request.setParameter("mailNoteType", "0");
		request.setParameter("thirdPartyNoteType", "0");
	}

	/** An approved (status 3) contract of the applicant, with one unpaid sub of this amount. */
	public static ContractSub approvedContractSub(Employee applicant, double amount) {
		Session session = HibernateSessionFactory.getSession();
		Transaction tx = session.beginTransaction();
		Date now = new Date();
		Track track = new Track();
		track.setId(UUIDUtil.getLongId());
		track.setCreateEmp(applicant);
		track.setCreateTime(now);
		track.setModifyTime(now);
		// Both routes name only the applicant, in the same P plus employee id form that
		// PaySheetFlow uses for its routes.
		track.setTrackStr("P" + applicant.getId());
		track.setAdminTrackStr("P" + applicant.getId());
		track.setRelaObject("contract");
		// A random UUID makes the subject distinct; the contract copies it below.
		track.setSubject("合同" + UUID.randomUUID());
		track.setStatus((short) 3);
		track.setTagFlag((short) 0);
		track.setSmsNoteType((short) 0);
		track.setMailNoteType((short) 0);
		track.setThirdPartyNoteType((short) 0);
		Contract contract = new Contract();
		contract.setId(UUIDUtil.getLongId());
		// The contract id is set just above, so the track can point back to it before either is
		// saved.
		track.setRelaObjectId(contract.getId());
		contract.setSubject(track.getSubject());
		contract.setCode("T" + contract.getId());
		// Category, buyer, seller, currency and settle type are the rows with id 1, which must
		// already exist; the buyer comes from SellCorpDAO and the seller from ProviderDAO.
		contract.setCategory(new ContractCategoryDAO().findById(1L));
		contract.setBuyer(new SellCorpDAO().findById(1L));
		contract.setSeller(new ProviderDAO().findById(1L));
		contract.setCurrency(new CurrencyDAO().findById(1L));
		contract.setSettleType(new SettleTypeDAO().findById(1L));
		contract.setContractTotal(amount);
		contract.setContractTotalCap("");
		contract.setCreateEmp(applicant);
		contract.setCreateTime(now);
		contract.setModifyTime(now);
		// Both the track and the contract get status 3; the sub's pay status 0 marks it unpaid.
		contract.setStatus((short) 3);
		contract.setUndoCauseId(0);
		contract.setContractType((short) 0);
		contract.setIsDraft((short) 0);
		contract.setDeptId(applicant.getDepartment().getId());
		contract.setCreateDeptId(applicant.getDepartment().getId());
		contract.setModelType((short) 1);
		contract.setUndoEmpId(0);
		contract.setTrack(track);
		ContractSub sub = new ContractSub();
		sub.setId(UUIDUtil.getLongId());
		sub.setPayDate(java.sql.Date.valueOf("2030-01-01"));
		sub.setAmount(amount);
		sub.setPayCondition("到货");
		sub.setDescription("");
		sub.setPayStatus((short) 0);
		sub.setContract(contract);
		contract.getContractSubs().add(sub);
		// The track is saved before the contract that refers to it, and the sub is held only in
		// the contract's subs collection; the returned sub is read after the session closes.
		session.save(track);
		session.save(contract);
		tx.commit();
		HibernateSessionFactory.closeSession();
		return sub;
	}
}
