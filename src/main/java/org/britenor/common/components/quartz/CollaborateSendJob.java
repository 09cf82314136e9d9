/*
 * Quartz job that sends one scheduled collaboration document, named by the relaId of the
 * QuartzSchedule placed in its job data map. It reloads the schedule and its creator and drops the
 * job when either is invalid. Type 4 schedules send the existing Doc itself; every other type
 * first copies the Doc, its viewers, attachments and affairs under new ids. Both paths save one
 * MessageTip per viewer and build SMS, mail and third-party recipient lists inside a single
 * Hibernate transaction, then hand those lists to CollaborateBusiness only after commit. Each
 * exception is printed, and the thread's Hibernate session is closed in the finally block.
 */
package org.britenor.common.components.quartz;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.cc.domain.MessageTip;
import org.britenor.common.components.onlineuser.OnlineUserManager;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.oa.business.CollaborateBusiness;
import org.britenor.oa.dao.DocDAO;
import org.britenor.oa.dao.QuartzScheduleDAO;
import org.britenor.oa.domain.Doc;
import org.britenor.oa.domain.DocAffair;
import org.britenor.oa.domain.DocAttachment;
import org.britenor.oa.domain.DocInstance;
import org.britenor.oa.domain.QuartzSchedule;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 功能描述： 协同任务发送（包括立即发送和定时发送）
 */

public class CollaborateSendJob implements Job {

	/** 
	* @Title: execute
	* @Description: 定时发送任务的具体过程
	* @param ctx
	* @throws JobExecutionException
	*/
	
	public void execute(JobExecutionContext ctx) throws JobExecutionException {
		QuartzScheduleDAO scheduledao = null;
		Session session = null;
		EmployeeDAO empdao = null;
		QuartzSchedule obj_schedule=null;
		try {
			scheduledao = new QuartzScheduleDAO();
			empdao = new EmployeeDAO();
			// This is the snapshot stored when the job was scheduled, so its status reflects load
			// time rather than the current database row.
			obj_schedule = (QuartzSchedule) ctx.getJobDetail().getJobDataMap().get("QuartzSchedule");
			if (obj_schedule.getStatus()!=0) {
				OASchedulePlugin.removeJob("job_doc_" + obj_schedule.getRelaId());
				return;
			}
			System.out.println("开始发送协同："+obj_schedule.getId());
			// Reloads the schedule from the database so that later checks and the status update
			// use current data.
			QuartzSchedule schedule = scheduledao.findById(obj_schedule.getId());
			if (schedule==null) {
				System.out.println("找不到对应的任务");
				return;
			}
			Employee emp = empdao.findById(schedule.getCreateEmpId());
			if (emp==null) {
				System.out.println("定时发送人错误："+schedule.getCreateEmpId());
				return;
			}
			//如果当前发送人无效或无互联网登录账号，则立即删除定时任务
			if (emp.getDuty().getOaRoleId() == 0 || emp.getUseStatus() == 1 || ValidateUtil.isNull(emp.getLoginId())) {
				OASchedulePlugin.removeJob("job_doc_" + schedule.getRelaId());
				return;
			}
			//定时消息：直接发送原协同
			if(schedule.getScheduleType()==4) {
				Date now = new Date();
				DocDAO docdao = new DocDAO();
				MessageTip messagetip = null;
				Employee sender = empdao.findById(schedule.getCreateEmpId());
				session = docdao.getSession();
				Transaction tx = session.beginTransaction();
				// The schedule's relaId identifies the Doc that this job sends.
				Doc document = docdao.findById(Long.valueOf(schedule.getRelaId()));
				//如果状态已经被改变或者创建人与任务的创建人不一致，则直接删除该任务
				if (document.getStatus()!=0) {
					OASchedulePlugin.removeJob("job_doc_" + schedule.getRelaId());
					return;
				}
				if (document.getCreateEmp().getId()!=schedule.getCreateEmpId()) {
					OASchedulePlugin.removeJob("job_doc_" + schedule.getRelaId());
					return;
				}
				//如果协同可查看人为0人，则直接删除任务
				if (document.getDocInstances().size() ==0) {
					OASchedulePlugin.removeJob("job_doc_" + schedule.getRelaId());
					return;
				}
				// Marking the original Doc with status 1 and a fresh create time is what makes
				// this path one-shot, because a second run would fail the status check above.
				document.setCreateTime(now);
				document.setStatus((short)1);
				session.update(document);
				//将DocInstance所有关联记录状态设置为0（待阅）
				Query query = session.createQuery("update org.britenor.oa.domain.DocInstance as model set status=0 where  model.doc.id= "+document.getId());
				query.executeUpdate();
				int i = 0;
				List<Employee> smsNoteEmpList = new ArrayList<Employee>();
				List<Employee> mailNoteEmpList = new ArrayList<Employee>();
				List<Employee> thirdPartyNoteEmpList = new ArrayList<Employee>();
				/*客户端：XX给您发送了协同【xxx】，请查阅！  */
				String msgContent = sender.getName() + "给您发送了协同【" + document.getSubject() + "】,请查阅！";
				//给所有可查看人发送消息、短信、邮件和第三方推送信息
				for (DocInstance instance : document.getDocInstances()) {
					messagetip = new MessageTip();
					messagetip.setTipCreateTime(now);
					messagetip.setLastSendTime(now);
					messagetip.setTipStatus((short)0);
					messagetip.setTipSenderId(schedule.getCreateEmpId());
					messagetip.setTipRecieverId(instance.getEmpId());
					messagetip.setTipSendCount(0);
					messagetip.setSystemCode("1001");
					messagetip.setTipContent(msgContent);
					messagetip.setTipKey("collaborate.message.Send");
					messagetip.setTipParams(sender.getName()
							+ "\r\n"
							+ document.getSubject());
					// The tip points at the viewer's DocInstance id, not at the Doc id.
					messagetip.setTipRelaId(String.valueOf(instance.getId()));
					messagetip.setTipType((short)11);
					// Loads each viewer's Employee record so it can be added to the channel lists
					// below.
					Employee obj_employee = empdao.findById(instance.getEmpId());
					//可查看人发送短信的判别
					if (document.getSmsNoteType()>0) {
						if (document.getSmsNoteType()==2) {
							smsNoteEmpList.add(obj_employee);
						}else {
							if (document.getSmsNoteType()==1) {
								if (!OnlineUserManager.getInstance().isUserOnline(obj_employee.getId())) {
									smsNoteEmpList.add(obj_employee);
								}
							}
						}
					}
					//可查看人邮件发送的判别
					if (document.getMailNoteType()>0) {
						if (document.getMailNoteType()==2) {
							mailNoteEmpList.add(obj_employee);
						}else {
							if (document.getMailNoteType()==1) {
								if (!OnlineUserManager.getInstance().isUserOnline(obj_employee.getId())) {
									mailNoteEmpList.add(obj_employee);
								}
							}
						}
					}
					//可查看人第三方推送的判别
					if (document.getThirdPartyNoteType()>0) {
						if (document.getThirdPartyNoteType()==2) {
							thirdPartyNoteEmpList.add(obj_employee);
						}else {
							if (document.getThirdPartyNoteType()==1) {
								if (!OnlineUserManager.getInstance().isUserOnline(obj_employee.getId())) {
									thirdPartyNoteEmpList.add(obj_employee);
								}
							}
						}
					}
					
					i++;
					// Every 20th viewer, pending writes (the Doc update and the tips saved so far)
					// are flushed and the session is cleared to bound memory. The flush must come
					// first so that clear() cannot discard unwritten changes.
					if (i%20==0) {
						session.flush();
						session.clear();
					}
					session.save(messagetip);
				}
				// Status 4 marks the schedule as done; update() reattaches it in case an earlier
				// clear() detached it.
				schedule.setStatus((short) 4);
				session.update(schedule);//设置任务状态
				// Commit runs before any notification, so SMS, mail and pushes go out only after
				// the database writes succeed; a failing commit lands in the catch block and
				// nothing is sent.
				tx.commit();
				CollaborateBusiness business = new CollaborateBusiness(null, null);
				//发送短信
				if (document.getSmsNoteType()>0) {
					// The list may be empty, for example with note type 1 when every viewer is
					// online.
					business.sendSMS(smsNoteEmpList, document.getId(), msgContent, sender.getId());
				}
				//发送邮件
				if (document.getMailNoteType()>0) {
					business.sendMail(mailNoteEmpList, document.getId(), msgContent, sender.getId());
				}
				//发送第三方推送
				if (document.getThirdPartyNoteType()>0) {
					business.sendThirdPartyNote(thirdPartyNoteEmpList, document.getId(), msgContent, sender.getId());
				}
				// After a type 4 send the job is removed so that its trigger does not fire again.
				OASchedulePlugin.removeJob("job_doc_" + schedule.getRelaId());
				return;
			}
			Date now = new Date();
			DocDAO docdao = new DocDAO();
			Doc newDocument = null;
			MessageTip messagetip = null;
			DocInstance newInstance = null;
			Employee sender = empdao.findById(schedule.getCreateEmpId());
			session = docdao.getSession();
			Transaction tx = session.beginTransaction();
			Doc document = docdao.findById(Long.valueOf(schedule.getRelaId()));
			//如果状态已经被改变或者创建人与任务的创建人不一致，则直接删除该任务
			if (document.getStatus()!=0) {
				OASchedulePlugin.removeJob("job_doc_" + schedule.getRelaId());
				return;
			}
			if (document.getCreateEmp().getId()!=schedule.getCreateEmpId()) {
				OASchedulePlugin.removeJob("job_doc_" + schedule.getRelaId());
				return;
			}
			//如果协同可查看人为0人，则直接删除任务
			if (document.getDocInstances().size()==0) {
				OASchedulePlugin.removeJob("job_doc_" + schedule.getRelaId());
				return;
			}
			//复制原协同（含查看人、附件、事项）生成一条新的协同并发送
			newDocument = new Doc();
			// BeanUtils copies every property from the original onto the new Doc; the id, status,
			// time and the three child sets are then replaced so the copy shares no collections
			// with the original.
			BeanUtils.copyProperties(newDocument, document);
			newDocument.setId(UUIDUtil.getLongId());
			newDocument.setCreateTime(now);
			newDocument.setStatus((short)1);
			newDocument.setDocInstances(new HashSet<DocInstance>());
			newDocument.setDocAttachments(new HashSet<DocAttachment>());
			newDocument.setDocAffairs(new HashSet<DocAffair>());
			// Each viewer instance is copied under a new id, attached to the copy, reset to status
			// 0, and given empty attachment and reply sets.
			for (DocInstance i : document.getDocInstances()) {
				newInstance = new DocInstance();
				BeanUtils.copyProperties(newInstance, i);
				newInstance.setId(UUIDUtil.getLongId());
				newInstance.setDoc(newDocument);
				newInstance.setCreateTime(now);
				newInstance.setModifyTime(now);
				newInstance.setStatus((short)0);
				newInstance.setInstanceAttachments(new HashSet<>());
				newInstance.setDocOpinionReplys(new HashSet<>());
				newDocument.getDocInstances().add(newInstance);
			}
			for (DocAttachment i : document.getDocAttachments()) {
				DocAttachment newAttachment = new DocAttachment();
				BeanUtils.copyProperties(newAttachment, i);
				newAttachment.setAttachId(UUIDUtil.getLongId());
				newAttachment.setDoc(newDocument);
				newDocument.getDocAttachments().add(newAttachment);
			}
			for (DocAffair i : document.getDocAffairs()) {
				DocAffair newAffair = new DocAffair();
				BeanUtils.copyProperties(newAffair, i);
				newAffair.setId(UUIDUtil.getLongId());
				newAffair.setDoc(newDocument);
				newDocument.getDocAffairs().add(newAffair);
			}
			// Only the new Doc is passed to save; the copied children are reachable through its
			// sets.
			session.save(newDocument);
			int i = 0;
			List<Employee> smsNoteEmpList = new ArrayList<Employee>();
			List<Employee> mailNoteEmpList = new ArrayList<Employee>();
			List<Employee> thirdPartyNoteEmpList = new ArrayList<Employee>();
			/*客户端：XX给您发送了协同【xxx】，请查阅！  */
			String msgContent = sender.getName() + "给您发送了协同【" + newDocument.getSubject() + "】,请查阅！";
			//给所有可查看人发送消息、短信、邮件和第三方推送信息
			for (DocInstance instance : newDocument.getDocInstances()) {
				messagetip = new MessageTip();
				messagetip.setTipCreateTime(now);
				messagetip.setLastSendTime(now);
				messagetip.setTipStatus((short)0);
				messagetip.setTipSenderId(schedule.getCreateEmpId());
				messagetip.setTipRecieverId(instance.getEmpId());
				messagetip.setTipSendCount(0);
				messagetip.setSystemCode("1001");
				messagetip.setTipContent(msgContent);
				messagetip.setTipKey("collaborate.message.Send");
				messagetip.setTipParams(sender.getName()
						+ "\r\n"
						+ newDocument.getSubject());
				messagetip.setTipRelaId(String.valueOf(instance.getId()));
				messagetip.setTipType((short)11);
				Employee obj_employee = empdao.findById(instance.getEmpId());
				//可查看人发送短信的判别
				if (newDocument.getSmsNoteType()>0) {
					if (newDocument.getSmsNoteType()==2) {
						smsNoteEmpList.add(obj_employee);
					}else {
						if (newDocument.getSmsNoteType()==1) {
							if (!OnlineUserManager.getInstance().isUserOnline(obj_employee.getId())) {
								smsNoteEmpList.add(obj_employee);
							}
						}
					}
				}
				//可查看人邮件发送的判别
				if (newDocument.getMailNoteType()>0) {
					if (newDocument.getMailNoteType()==2) {
						mailNoteEmpList.add(obj_employee);
					}else {
						if (newDocument.getMailNoteType()==1) {
							if (!OnlineUserManager.getInstance().isUserOnline(obj_employee.getId())) {
								mailNoteEmpList.add(obj_employee);
							}
						}
					}
				}
				//可查看人第三方推送的判别
				if (newDocument.getThirdPartyNoteType()>0) {
					if (newDocument.getThirdPartyNoteType()==2) {
						thirdPartyNoteEmpList.add(obj_employee);
					}else {
						if (newDocument.getThirdPartyNoteType()==1) {
							if (!OnlineUserManager.getInstance().isUserOnline(obj_employee.getId())) {
								thirdPartyNoteEmpList.add(obj_employee);
							}
						}
					}
				}
				i++;
				if (i%20==0) {
					session.flush();
					session.clear();
				}
				session.save(messagetip);
			}
			// Neither the original Doc nor the schedule is updated on this path, so the original
			// stays at status 0 and the job remains scheduled; each later firing produces another
			// copy.
			tx.commit();
			CollaborateBusiness business = new CollaborateBusiness(null, null);
			//发送短信
			if (newDocument.getSmsNoteType()>0) {
				business.sendSMS(smsNoteEmpList, newDocument.getId(), msgContent, sender.getId());
			}
			//发送邮件
			if (newDocument.getMailNoteType()>0) {
				business.sendMail(mailNoteEmpList, newDocument.getId(), msgContent, sender.getId());
			}
			//发送第三方推送
			if (newDocument.getThirdPartyNoteType()>0) {
				business.sendThirdPartyNote(thirdPartyNoteEmpList, newDocument.getId(), msgContent, sender.getId());
			}
		}catch(Exception e){
			// Any failure, including one thrown after partial work, is only printed, and the job
			// ends normally for Quartz.
			e.printStackTrace();
		}finally {
			//释放session资源
			HibernateSessionFactory.closeSession();
		}
	}
}
