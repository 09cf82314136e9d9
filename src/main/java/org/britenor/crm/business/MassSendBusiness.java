/*
 * Stores a mass mail or SMS send for a list of contacts, then either delivers it at once or
 * registers a Quartz job to deliver it on a schedule. save reads the request and builds a MassSend
 * with one MassSendInstance per contact and an optional QuartzSchedule. It commits them in one
 * transaction before anything is sent. Without a schedule it calls sendMail or sendSMS, which
 * record status 1 on success or 2 on failure, while the scheduled path leaves status 0. delete
 * moves sends still at status 0 to status 4, so only unsent sends can be withdrawn.
 */
package org.britenor.crm.business;

import java.util.Date;
import java.util.UUID;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.time.DateUtils;
import org.britenor.cc.domain.Employee;
import org.britenor.common.business.AbstractBusiness;
import org.britenor.common.components.mail.MailService;
import org.britenor.common.components.quartz.CRMSchedulePlugin;
import org.britenor.common.components.quartz.MassSendJob;
import org.britenor.common.components.sms.ISMSProvider;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.StringUtil;
import org.britenor.common.utils.SysConfUtil;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.crm.dao.ContactDAO;
import org.britenor.crm.dao.MassSendDAO;
import org.britenor.crm.domain.Contact;
import org.britenor.crm.domain.MassSend;
import org.britenor.crm.domain.MassSendInstance;
import org.britenor.crm.domain.QuartzSchedule;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;

/**
 * 群发邮件处理类
 * 
 * 
 */
public class MassSendBusiness extends AbstractBusiness {

	public MassSendBusiness(HttpServletRequest request,
			HttpServletResponse response) {
		super(request, response);
	}

	/**
	 * Any exception, such as a non-numeric scheduleType or contact id, makes the response the text
	 * "fail".
	 */
	public void save() {
		try {
			String sendType = request.getParameter("sendType");
			String subject = request.getParameter("subject");
			String content = request.getParameter("content");
			String description = request.getParameter("description");
			String contactIds = request.getParameter("contactIds");
			int scheduleType = Integer.valueOf(request
					.getParameter("scheduleType"));
			String months = request.getParameter("months");
			String weeks = request.getParameter("weeks");
			String times = request.getParameter("times");
			String mobileCodes = request.getParameter("mobileCodes");
			String emails = request.getParameter("emails");
			short status = 0;
			Employee self = (Employee) request.getSession().getAttribute(
					"session_employee");
			Date now = new Date();

			MassSendDAO dao = new MassSendDAO();
			ContactDAO contactDAO = new ContactDAO();
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			MassSend send = new MassSend();
			send.setId(UUIDUtil.getLongId());
			send.setStatus(status);
			send.setSubject(subject);
			send.setContent(content);
			send.setDescription(description);
			send.setSendEmp(self);
			send.setSendTime(now);
			// Only the exact value "mail" gives type 1; any other value, including a missing
			// parameter, gives type 2, which is sent as SMS.
			send.setSendType("mail".equals(sendType) ? 1 : 2);
			send.setMobileCodes(mobileCodes);
			send.setEmails(emails);
			// An empty contactIds splits into one empty id that Long.valueOf rejects, so at least
			// one numeric id is required; a missing parameter fails on split.
			String[] contactIdArray = contactIds.split(",");
			int orderNo = 1;
			for (String contactId : contactIdArray) {
				Contact contact = contactDAO.findById(Long.valueOf(contactId));
				MassSendInstance instance = new MassSendInstance();
				instance.setId(UUIDUtil.getLongId());
				// Instances are numbered from 1 in the order the ids were given, e.g. "12,5" gives
				// contact 12 order 1 and contact 5 order 2.
				instance.setOrderNo(orderNo);
				// The contact's current email and mobile are copied onto the instance, but the
				// actual recipients come from the separate emails and mobileCodes parameters.
				instance.setEmail(contact.getEmail());
				instance.setMobilePhone(contact.getMobilePhone());
				instance.setSendTime(now);
				instance.setStatus((short) 0);
				instance.setContact(contact);
				instance.setMassSend(send);
				send.getSendInstances().add(instance);
				orderNo++;
			}
			QuartzSchedule schedule = null;
			if (scheduleType > 0) { // 定时发送
				schedule = new QuartzSchedule();
				schedule.setCreateEmpId(self.getId());
				schedule.setCreateTime(now);
				schedule.setStatus((short) 0);
				schedule.setId(UUID.randomUUID().getMostSignificantBits());
				schedule.setRelaObj("MassSend");
				// relaId ties the schedule to the send and also names the Quartz job and trigger
				// below.
				schedule.setRelaId(String.valueOf(send.getId()));
				schedule.setScheduleType(scheduleType);
				if (scheduleType == 1) {
					schedule.setTimes(times);
					schedule.setMonths("");
					schedule.setDays("");
					schedule.setWeeks("");
				} else if (scheduleType == 2) { // 每周
					schedule.setTimes(times);
					schedule.setMonths("");
					schedule.setDays("");
					schedule.setWeeks(weeks);
				} else if (scheduleType == 3) {
					// For type 3 the times value carries the day before "日 ", e.g. "15日 X" gives
					// days "15" and times "X"; without that separator timeArray[1] throws and the
					// request fails.
					String[] timeArray = times.split("日 ");
					schedule.setTimes(timeArray[1]);
					schedule.setMonths(months);
					schedule.setDays(timeArray[0]);
					schedule.setWeeks(weeks);
				} else if (scheduleType == 4) { // 指定时间
					schedule.setTimes(times);
					schedule.setMonths("");
					schedule.setDays("");
					schedule.setWeeks("");
				}

				hsession.save(schedule);
			}

			hsession.save(send);
			// The schedule and send are committed before any job is added or message sent, so a
			// later send failure still leaves the record, updated to status 2 by sendMail or
			// sendSMS.
			tx.commit();
			if (schedule != null) {
				boolean isAddJob = true;
				if (schedule.getScheduleType() == 4) { // 指定时间，已过期超过30天的不加入任务，已过期的一分钟后执行
					Date minTime = DateUtils.addDays(now, -30);
					// These string comparisons order times correctly only because both sides use
					// yyyy-MM-dd HH:mm:ss, where text order equals time order. A time 40 days ago
					// is dropped, one 10 days ago is moved to now plus one minute, and a future
					// time is kept.
					if (schedule.getTimes().compareTo(
							FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss",
									minTime)) < 0) {
						isAddJob = false;
					} else if (schedule.getTimes().compareTo(
							FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", now)) < 0) {
						Date exeTime = DateUtils.addMinutes(now, 1);
						// This rewrite happens after the commit, on the schedule object handed to
						// the job.
						schedule.setTimes(FormatUtil.formatDate(
								"yyyy-MM-dd HH:mm:ss", exeTime));
					}
				}

				if (isAddJob) {
					JobDetail job = new JobDetail("job_masssend_"
							+ schedule.getRelaId(), "DEFAULT", MassSendJob.class);
					// The job receives the whole schedule through its data map rather than only
					// its id.
					job.getJobDataMap().put("QuartzSchedule", schedule);
					CronTrigger trigger = new CronTrigger("trigger_masssend_"
							+ schedule.getRelaId(), null,
							StringUtil.getCronExpression(schedule));
					CRMSchedulePlugin.addJob(job, trigger);
				}
			} else {
				if (send.getSendType() == 1) {
					sendMail(send);
				} else {
					sendSMS(send);
				}
			}
			// Status 0 means the send was only scheduled, or its schedule was dropped as too old,
			// so both 0 and 1 count as success; 2 selects the failure message for the send type.
			if (send.getStatus() == 1 || send.getStatus() == 0) {
				renderText("success");
			} else {
				if (send.getSendType() == 1) {
					renderText("保存成功但发送失败！请检查邮件相关配置后重新发送！");
				} else {
					renderText("保存成功但发送失败！请检查短信相关配置后重新发送！");
				}
			}
		} catch (Exception e) {
			renderText("fail");
			e.printStackTrace();
		}
	}

	public void delete() {
		try {
			String sendIds = request.getParameter("sendIds");
			String[] sendIdArray = sendIds.split(",");
			MassSendDAO sendDAO = new MassSendDAO();
			// 1=2 is a never-true seed so every id can be appended the same way as " or
			// send.id=..."; ids "3,7" give (1=2 or send.id=3 or send.id=7). Only rows still at
			// status 0 change.
			String updateHQL = "update org.britenor.crm.domain.MassSend as send set send.status=4 where send.status=0 and (1=2";
			for (String sendId : sendIdArray) {
				// Long.valueOf rejects a non-numeric id before it reaches the query text, and the
				// request then answers "fail".
				updateHQL += " or send.id=" + Long.valueOf(sendId);
			}
			updateHQL += ")";
			Session hsession = sendDAO.getSession();
			Transaction tx = hsession.beginTransaction();
			hsession.createQuery(updateHQL).executeUpdate();
			tx.commit();
			renderText("success");
		} catch (Exception e) {
			renderText("fail");
			e.printStackTrace();
		}
	}

	/**
	 * 及时或定时发送邮件用
	 * 
	 * @param send
	 */
	public void sendMail(MassSend send) {
		try {
			// Recipients are the ';'-separated emails string; each part must parse as an
			// InternetAddress, so a bad address or a null emails value lands in the catch and
			// marks the send status 2.
			String[] mails = send.getEmails().split(";");
			Address[] addressArray = new Address[mails.length];
			int addressIndex = 0;
			for (String mail : mails) {
				addressArray[addressIndex] = new InternetAddress(mail);
				addressIndex++;
			}
			MailService mailService = new MailService();
			mailService.sendMail(addressArray, send.getSubject(),
					send.getContent());
			MassSendDAO dao = new MassSendDAO();
			send.setStatus((short) 1);
			dao.save(send);
		} catch (Exception e) {
			MassSendDAO dao = new MassSendDAO();
			send.setStatus((short) 2);
			dao.save(send);
			e.printStackTrace();
		}
	}

	/**
	 * 及时或定时发送短信用
	 * 
	 * @param send
	 */
	public void sendSMS(MassSend send) {
		try {
			String[] codes = send.getMobileCodes().split(";");
			String[] mails = send.getEmails().split(";");
			String providerClass = SysConfUtil.getInstance()
					.getSMSProvider();
			@SuppressWarnings("unchecked")
			Class clazz = Class.forName(providerClass);
			ISMSProvider provider = (ISMSProvider) clazz.newInstance();
			short sendStatus = 2;
			// Availability is checked first, so an unavailable provider is never asked to send and
			// the status stays 2.
			if (provider.isSMSProviderAvailable()
					&& provider.sendSMS(codes, mails, send.getContent())) {
				sendStatus = 1;
			}
			MassSendDAO dao = new MassSendDAO();
			send.setStatus(sendStatus);
			dao.save(send);
		} catch (Exception ex) {
			ex.printStackTrace();
			MassSendDAO dao = new MassSendDAO();
			send.setStatus((short) 2);
			dao.save(send);
		}
	}
}
