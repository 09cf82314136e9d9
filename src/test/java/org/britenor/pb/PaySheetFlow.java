/*
 * Builds the mock requests of a pay sheet's life and reads its state back. Each instance makes
 * four new employees: a plain applicant and approver, and an admin and a cashier with the admin
 * role. Every request logs one of them in through PBFixtures.request. save routes a sheet through
 * the approver, then the admin; process, onTrack and cashierDoes address a track instance, a track
 * or a sheet by id. Of the readers, all but find close the session afterwards.
 */
package org.britenor.pb;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.britenor.cc.domain.Employee;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.britenor.pb.dao.PaySheetDAO;
import org.britenor.pb.dao.TrackDAO;
import org.britenor.pb.domain.PaySheet;
import org.britenor.pb.domain.TrackInstance;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Requests of the pay sheets (contract payments, expenses and loans): the form's common fields of
 * expenses and loans, approval of a track node, and the cashier's steps.
 */
public class PaySheetFlow {
	public final Employee applicant = PBFixtures.plain();
	public final Employee approver = PBFixtures.plain();
	public final Employee admin = PBFixtures.admin();
	public final Employee cashier = PBFixtures.admin();
	/**
	 * Today as yyyy-MM-dd, fixed when the instance is made and sent as the pay date.
	 */
	public final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/** A save of a sheet routed applicant - approver - admin; trackStatus 1 sends it, 0 keeps a draft. */
	public MockHttpServletRequest save(String subject, String amount, String trackStatus) {
		MockHttpServletRequest request = PBFixtures.request(applicant, "save");
		request.setParameter("trackStatus", trackStatus);
		request.setParameter("subject", subject);
		// Routes are P plus an employee id: the approver on the track, the admin as administrator.
		request.setParameter("trackStr", "P" + approver.getId());
		request.setParameter("adminStr", "P" + admin.getId());
		request.setParameter("PayXX", amount);
		request.setParameter("PayMemo", "");
		request.setParameter("PayUsage", "差旅");
		request.setParameter("PayDate", today);
		request.setParameter("PayDX", "");
		request.setParameter("PayAccount", "6200000000000002");
		request.setParameter("PayBank", "中国银行");
		request.setParameter("sellerName", "张三");
		request.setParameter("settleTypeId", "1");
		request.setParameter("currencyId", "1");
		request.setParameter("uuid", "u1");
		request.setParameter("description", "");
		PBFixtures.noNotes(request);
		return request;
	}

	/**
	 * Each sheet's subject must be unique for this lookup; the session is left open for the
	 * caller.
	 */
	public PaySheet find(String subject) {
		return new PaySheetDAO().findByUnique("subject", subject);
	}

	public short payStatus(String subject) {
		short status = find(subject).getPayStatus();
		HibernateSessionFactory.closeSession();
		return status;
	}

	public short trackStatus(PaySheet sheet) {
		short status = new TrackDAO().findById(sheet.getTrackId()).getStatus();
		HibernateSessionFactory.closeSession();
		return status;
	}

	public List<TrackInstance> instances(PaySheet sheet) {
		// Copies the instances into a new list before closing the session, so the caller holds a
		// list that does not depend on it.
		List<TrackInstance> list = new ArrayList<TrackInstance>(new TrackDAO().findById(sheet.getTrackId()).getTrackInstances());
		HibernateSessionFactory.closeSession();
		return list;
	}

	public MockHttpServletRequest process(Employee emp, TrackInstance instance, String opinionStatus) {
		MockHttpServletRequest request = PBFixtures.request(emp, "process");
		request.setParameter("instanceId", String.valueOf(instance.getId()));
		request.setParameter("opinionStatus", opinionStatus);
		request.setParameter("opinion", "同意");
		// Every approval names the flow's cashier as the cashier employee.
		request.setParameter("cashierEmpId", String.valueOf(cashier.getId()));
		return request;
	}

	public MockHttpServletRequest onTrack(Employee emp, String actionmethod, PaySheet sheet) {
		MockHttpServletRequest request = PBFixtures.request(emp, actionmethod);
		request.setParameter("trackId", String.valueOf(sheet.getTrackId()));
		return request;
	}

	/** The cashier's step on the sheet, passing it. */
	public MockHttpServletRequest cashierDoes(String actionmethod, PaySheet sheet) {
		// Uses the flow's cashier with opinion status 3.
		return cashierDoes(cashier, actionmethod, sheet, "3");
	}

	/** A step of the cashier's jobs on the sheet, by emp. */
	public MockHttpServletRequest cashierDoes(Employee emp, String actionmethod, PaySheet sheet, String opinionStatus) {
		MockHttpServletRequest request = PBFixtures.request(emp, actionmethod);
		request.setParameter("paySheetId", String.valueOf(sheet.getId()));
		request.setParameter("opinionStatus", opinionStatus);
		request.setParameter("opinion", "好");
		return request;
	}
}
