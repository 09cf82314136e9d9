/*
 * Runs as the Quartz job behind each mass-send trigger. It checks the schedule stored in the job
 * data, reloads that schedule and its MassSend, and sends mail when sendType is 1, otherwise SMS.
 * A repeating schedule sends a fresh copy of the MassSend on every run, while type 4 sends the
 * original once and then retires the schedule. The Hibernate session is closed after each run.
 */
package org.britenor.common.components.quartz;

import java.util.Date;

import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.crm.business.MassSendBusiness;
import org.britenor.crm.dao.MassSendDAO;
import org.britenor.crm.dao.QuartzScheduleDAO;
import org.britenor.crm.domain.MassSend;
import org.britenor.crm.domain.MassSendInstance;
import org.britenor.crm.domain.QuartzSchedule;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class MassSendJob implements Job {

	@Override
	public void execute(JobExecutionContext ctx) throws JobExecutionException {
		try {
			QuartzScheduleDAO scheduledao = new QuartzScheduleDAO();
			QuartzSchedule obj_schedule = (QuartzSchedule) ctx.getJobDetail()
					.getJobDataMap().get("QuartzSchedule");
			// 如果暂停了任务则停止
			if (obj_schedule.getStatus() != 0) {
				CRMSchedulePlugin.removeJob("job_masssend_"
						+ obj_schedule.getRelaId());
				return;
			}
			System.out.println("开始批量发送：" + obj_schedule.getId());
			// Reloaded by id so the remaining steps work on the current database row.
			QuartzSchedule schedule = scheduledao.findById(obj_schedule
					.getId());
			if (schedule == null) {
				System.out.println("找不到对应的任务");
				return;
			}
			MassSendDAO dao = new MassSendDAO();
			MassSend send = dao.findById(Long.valueOf(schedule.getRelaId()));
			MassSendBusiness business = new MassSendBusiness(null, null);
			// Each repeating run saves a new MassSend with a new id, status 0 and sendTime now, so
			// the original stays unchanged as the template. Its instances are renumbered from 1 in
			// iteration order.
			if (schedule.getScheduleType() != 4) {
				Date now = new Date();
				Session hsession = dao.getSession();
				Transaction tx = hsession.beginTransaction();
				MassSend _send = new MassSend();
				_send.setId(UUIDUtil.getLongId());
				_send.setStatus((short) 0);
				_send.setSubject(send.getSubject());
				_send.setContent(send.getContent());
				_send.setDescription(send.getDescription());
				_send.setSendEmp(send.getSendEmp());
				_send.setSendTime(now);
				_send.setSendType(send.getSendType());
				_send.setMobileCodes(send.getMobileCodes());
				_send.setEmails(send.getEmails());
				int orderNo = 1;
				for (MassSendInstance instance : send.getSendInstances()) {
					MassSendInstance _instance = new MassSendInstance();
					_instance.setId(UUIDUtil.getLongId());
					_instance.setOrderNo(orderNo);
					_instance.setEmail(instance.getEmail());
					_instance.setMobilePhone(instance.getMobilePhone());
					_instance.setSendTime(now);
					_instance.setStatus((short) 0);
					_instance.setContact(instance.getContact());
					_instance.setMassSend(_send);
					_send.getSendInstances().add(_instance);
					orderNo++;
				}
				// The copy is saved and committed before any message goes out.
				hsession.save(_send);
				tx.commit();
				if (_send.getSendType() == 1) {
					business.sendMail(_send);
				} else {
					business.sendSMS(_send);
				}
			} else {
				if (send.getSendType() == 1) {
					business.sendMail(send);
				} else {
					business.sendSMS(send);
				}
				// Status 4 no longer matches the plugin's status=0 query, and removing the job
				// stops further triggers.
				schedule.setStatus((short) 4);
				scheduledao.save(schedule);
				CRMSchedulePlugin.removeJob("job_masssend_"
						+ schedule.getRelaId());
			}

		} catch (Exception e) {
			// Exceptions are printed, not rethrown, so Quartz treats the run as finished.
			e.printStackTrace();
		} finally {
			HibernateSessionFactory.closeSession();
		}
	}

}
