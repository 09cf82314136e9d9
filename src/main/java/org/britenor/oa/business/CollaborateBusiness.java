/*
 * Carries out the actions a user takes on a collaborative document (Doc): saving or sending,
 * forwarding, processing, stopping, undoing, archiving, tagging, deleting, reminding and replying.
 * Each public method reads request parameters and the session's Employee, does its writes in one
 * Hibernate transaction and answers through renderText with "success", "fail" or a message. A
 * document's instanceType picks its routing: 1 sends to every receiver at once, 3 walks the
 * comma-separated track row by row, and 5 walks a parsed flow-chart tree, with getNextReceiverList
 * and isTheseMembersFinish deciding who is next. In-app MessageTip rows are written inside the
 * transaction, while SMS, mail and third-party notices go out after commit.
 */
package org.britenor.oa.business;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.time.DateUtils;
import org.britenor.cc.dao.DepartmentDAO;
import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.dao.MessageNoteConfigDAO;
import org.britenor.cc.dao.SMSLogDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.cc.domain.MessageNoteConfig;
import org.britenor.cc.domain.MessageTip;
import org.britenor.cc.domain.SMSLog;
import org.britenor.common.business.AbstractBusiness;
import org.britenor.common.components.flowchart.vml.expand.Node;
import org.britenor.common.components.flowchart.vml.expand.Root;
import org.britenor.common.components.flowchart.svg.expand.TrackParser;
import org.britenor.common.components.flowchart.vml.helper.FlowChartHelper;
import org.britenor.common.components.mail.MailService;
import org.britenor.common.components.myaffair.MyAffair;
import org.britenor.common.components.myaffair.MyAffairSessionManager;
import org.britenor.common.components.onlineuser.OnlineUserManager;
import org.britenor.common.components.quartz.CollaborateSendJob;
import org.britenor.common.components.quartz.OASchedulePlugin;
import org.britenor.common.components.sms.ISMSProvider;
import org.britenor.common.components.upload.UploadFile;
import org.britenor.common.components.upload.UploadSessionManager;
import org.britenor.common.utils.DESUtil;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.I18NUtil;
import org.britenor.common.utils.JDBCUtil;
import org.britenor.common.utils.StringUtil;
import org.britenor.common.utils.SysConfUtil;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.oa.dao.CollaborateConfDAO;
import org.britenor.oa.dao.DocDAO;
import org.britenor.oa.dao.DocInstanceDAO;
import org.britenor.oa.dao.DocOpinionReplyDAO;
import org.britenor.oa.dao.MyDocCategoryDAO;
import org.britenor.oa.domain.CollaborateConf;
import org.britenor.oa.domain.Doc;
import org.britenor.oa.domain.DocAffair;
import org.britenor.oa.domain.DocAttachment;
import org.britenor.oa.domain.DocInstance;
import org.britenor.oa.domain.DocInstanceAttachment;
import org.britenor.oa.domain.DocOpinionReply;
import org.britenor.oa.domain.DocOpinionReplyAttachment;
import org.britenor.oa.domain.DocResendRecord;
import org.britenor.oa.domain.MailBox;
import org.britenor.oa.domain.MailConf;
import org.britenor.oa.domain.MyDoc;
import org.britenor.oa.domain.MyDocCategory;
import org.britenor.oa.domain.MyDocCategoryShare;
import org.britenor.oa.domain.OARole;
import org.britenor.oa.domain.QuartzSchedule;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;

/**
 * Request-scoped action object: the request and response handed to the constructor are the only
 * state its methods share, and each method opens its own DAO session and transaction.
 */
public class CollaborateBusiness extends AbstractBusiness
{
	public CollaborateBusiness(HttpServletRequest request, HttpServletResponse response)
	{
		super(request, response);
	}

	//保存协同
	@SuppressWarnings("unchecked")
	public void save()
	{
		// Builds a brand-new Doc from the form, with its attachments, related affairs and one
		// DocInstance per receiver. When the document is sent directly it also queues tips and
		// external notices. A positive scheduleType instead stores a QuartzSchedule and registers
		// a cron job after commit.
		try
		{
			// The logged-in employee kept in the HTTP session under "session_employee"; it becomes
			// the creator and the sender of every tip.
			Employee self=(Employee)request.getSession().getAttribute("session_employee");
			String subject=request.getParameter("subject");
			// Each numeric parameter is parsed without a default, so a missing or non-numeric
			// value throws here and the catch block renders "fail" before anything is written.
			Integer urgentLevel=Integer.valueOf(request.getParameter("urgentLevel"));
			Integer secretLevel=Integer.valueOf(request.getParameter("secretLevel"));
			String content=request.getParameter("content");
			String trackStr=request.getParameter("trackStr");
			Short instanceType=Short.valueOf(request.getParameter("instanceType"));
			Short tagFlag=Short.valueOf(request.getParameter("tagFlag"));
			Short allowProcessMessage=Short.valueOf(request.getParameter("allowProcessMessage"));
			Short trackStatus=Short.valueOf(request.getParameter("trackStatus"));
			String description=request.getParameter("description");
			// The uuid is the key suffix for the per-form session objects "upload_"+uuid (uploaded
			// files) and "myaffair_"+uuid (related affairs).
			String uuid=request.getParameter("uuid");
			// A non-empty id means an existing draft or pending document is being resent; it is
			// replaced by a new Doc, not updated in place.
			String id=request.getParameter("id");
			long projectId=Long.valueOf(request.getParameter("projectId"));
			Date now=new Date();
			List<Employee> smsNoteEmpList=new ArrayList<Employee>();
			List<Employee> mailNoteEmpList=new ArrayList<Employee>();
			List<Employee> thirdPartyNoteEmpList=new ArrayList<Employee>();
			
			Short smsNoteType=Short.valueOf(request.getParameter("smsNoteType"));
			Short mailNoteType=Short.valueOf(request.getParameter("mailNoteType"));
			Short thirdPartyNoteType=Short.valueOf(request.getParameter("thirdPartyNoteType"));
			
			Integer scheduleType=Integer.valueOf(request.getParameter("scheduleType"));
			String months=request.getParameter("months");
			String weeks=request.getParameter("weeks");
			String times=request.getParameter("times");
			// A scheduled send forces status 0, so the status==1 branches below create no tips or
			// notice lists; the scheduled job sends later.
			if(scheduleType>0)
				trackStatus=(short)0;

			Doc doc=new Doc();
			// The new Doc always gets a fresh id, even when editing, so instances, tips and
			// schedules always point at the new row.
			doc.setId(UUIDUtil.getLongId());
			DocDAO docdao=new DocDAO();

			Session hibernatesession=docdao.getSession();
			// Everything up to tx.commit() shares this one transaction, so the old draft's status
			// change, the new doc and its schedule are committed together.
			Transaction tx=hibernatesession.beginTransaction();
			if(!ValidateUtil.isNull(id))//判断是否是修改 草稿或待发状态的 协同
			{
				Doc updatedoc=docdao.findById(Long.valueOf(id));
				// Only the creator of the old document may resend it; anyone else gets a message
				// and nothing is saved.
				if(updatedoc.getCreateEmp().getId()!=self.getId())
				{
					renderText("您无权限修改此协同！");
					return;
				}
				// The replaced document is kept but moved to status 24.
				updatedoc.setStatus((short)24);
				hibernatesession.save(updatedoc);
				
				//更新任务状态
				String updateScheduleHQL=new StringBuilder("update org.britenor.oa.domain.QuartzSchedule set status=4 where relaObj='").
				append("Document").append("' and relaId='").append(updatedoc.getId()).append("'").
				toString();
				// Marks every QuartzSchedule tied to the old document (relaObj "Document", relaId
				// its id) with status 4. The next call removes the live job by the "job_doc_"+id
				// name, the same name used when a job is added below.
				hibernatesession.createQuery(updateScheduleHQL).executeUpdate();
				//删除定时任务
				OASchedulePlugin.removeJob("job_doc_"+updatedoc.getId());
			}			 
			doc.setSubject(subject);
			doc.setContent(content);
			doc.setUrgentLevel(urgentLevel);
			doc.setSecretLevel(secretLevel);
			doc.setInstanceType(instanceType);
			doc.setCreateTime(now);
			doc.setModifyTime(now);
			doc.setTagFlag(tagFlag);
			doc.setStatus(trackStatus);
			doc.setCreateEmp(self);
			doc.setClickCount(0);
			doc.setDescription(description);
			doc.setDocType((short)1);
			doc.setProjectId(projectId);
			doc.setAllowProcessMessage(allowProcessMessage);
			doc.setSmsNoteType(smsNoteType);
			doc.setMailNoteType(mailNoteType);
			doc.setThirdPartyNoteType(thirdPartyNoteType);
			
			//附件处理
			UploadSessionManager uploadmanager=(UploadSessionManager)request.getSession().getAttribute("upload_"+uuid);
			// Uploaded files are turned into DocAttachment rows pointing at the absolute server
			// path. More than 999 files rejects the whole save before anything is written.
			if(uploadmanager!=null)
			{
				List<UploadFile> filelist=uploadmanager.getUploadfilelist();
				if(filelist.size()>0)
				{
					if(filelist.size()>999)
					{
						renderText("附件不能超过999个！");
						return;
					}
					for(UploadFile uploadFile:filelist)
					{
						DocAttachment attach=new DocAttachment();
						attach.setAttachId(UUIDUtil.getLongId());
						attach.setAttachUrl(uploadFile.getServerFile().getAbsolutePath());
						attach.setAttachName(uploadFile.getRealFileName());
						attach.setCreateTime(now);
						attach.setDoc(doc);
						doc.getDocAttachments().add(attach);
					}
				}
			}
			// hasAttach holds the attachment count, not a flag; with no upload manager it is 0.
			doc.setHasAttach(doc.getDocAttachments().size());
			//关联事项处理
			MyAffairSessionManager afairManager=(MyAffairSessionManager)request.getSession().getAttribute("myaffair_"+uuid);
			// Related affairs get order numbers from 1 upward in list order, with the same 999
			// limit. relaId must parse as a Long or the save fails.
			if(afairManager!=null)
			{
				List<MyAffair> affairList=afairManager.getAffairList();
				if(affairList.size()>0)
				{
					if(affairList.size()>999)
					{
						renderText("关联事项不能超过999个！");
						return;
					}
					int orderNo=0;
					for(MyAffair affair:affairList)
					{
						orderNo++;
						DocAffair docAffair=new DocAffair();
						docAffair.setId(UUIDUtil.getLongId());
						docAffair.setDoc(doc);
						docAffair.setOrderNo(orderNo);
						docAffair.setRelaId(Long.valueOf(affair.getRelaId()));
						docAffair.setName(affair.getName());
						docAffair.setRelaTimeStamp(affair.getRelaTimeStamp());
						docAffair.setRelaType(affair.getType());
						doc.getDocAffairs().add(docAffair);
					}
				}
			}
			doc.setHasAffair(doc.getDocAffairs().size());
			//取出接收人
			List<Employee> receiverlist=null;
			// Receivers depend on instanceType: 5 reads the expanded flow chart from the session
			// and also gets the rewritten track string and the node-number map; 1 and 3 parse
			// trackStr. Any other type leaves receiverlist null, so the loop below throws and the
			// request renders "fail".
			String flowstringAll=trackStr;
			FlowChartHelper flowhelper=new FlowChartHelper();
			Map<String,Object> flowmap=null;
			if(doc.getInstanceType()==5)
			{
				flowmap=flowhelper.parseFlowStringExpand(request.getSession());//解析展开流程图字符串，得到接收人等信息
				receiverlist=(List<Employee>)flowmap.get("receiverlist");
				flowstringAll=(String)flowmap.get("flowstringAll");
			}
			else if(doc.getInstanceType()==1)
			{
				receiverlist=flowhelper.getParallelReceiverList(trackStr);
			}
			else if(doc.getInstanceType()==3)
			{
				receiverlist=flowhelper.getSerialReceiverList(trackStr);
			}
			// For type 5 the stored track is replaced by the expanded string from the parser; for
			// 1 and 3 it stays trackStr.
			doc.setDocTrack(flowstringAll);//替换掉原有的字符串
			int num=0;//保存流程图编号
			// The tip keeps the Chinese text for display and also a bundle key with parameters
			// (sender name and subject separated by CRLF), so the message can be rendered per
			// locale.
			String msgContent=self.getName()+"给您发送了协同【"+subject+"】,请查阅！";	
			String tipKey="collaborate.message.Send";
			String tipParams=self.getName()+"\r\n"+subject;
			for(Employee receiver:receiverlist)
			{
				DocInstance docinstance=new DocInstance();
				docinstance.setId(UUIDUtil.getLongId());
				docinstance.setEmpId(receiver.getId());
				docinstance.setCreateTime(now);
				docinstance.setHashFlag((short)0);
				docinstance.setTagFlag((short)0);
				docinstance.setStatus((short)0);
				docinstance.setModifyTime(now);
				
				// instanceNo is the receiver's position in the route. Parallel receivers are
				// numbered 0,1,2,…; serial ones all start on row 0; type 5 uses the receiver's
				// node number from numberlist, so a receiver missing from that map gives null.
				if(instanceType==1)
					docinstance.setInstanceNo(num++);
				else if(instanceType==3)
					docinstance.setInstanceNo(0);
				else if(instanceType==5)
				{
					Map<Integer,Integer> numlist=(Map<Integer,Integer>)flowmap.get("numberlist");
					docinstance.setInstanceNo(numlist.get(receiver.getId()));
				}
				
				docinstance.setOpinion("");
				docinstance.setDoc(doc);
				docinstance.setInstanceType(instanceType);
				docinstance.setOpinionStatus((short)0);
				docinstance.setArchiveStatus((short)0);
				// The sender-side read flag starts at 1 here, whereas instances created later by
				// ok use 0.
				docinstance.setSenderStatus((short)1);//默认为已读
				docinstance.setHasReply(Boolean.FALSE);
				
				// The instance is only added to the doc's collection; it is saved with the doc
				// after the loop. The tip block that follows runs only when the document is sent
				// directly (status 1).
				doc.getDocInstances().add(docinstance);
				//消息提醒发送
				if(doc.getStatus()==1)
				{
					//拟稿完成后直接发送
					MessageTip messagetip=new MessageTip();
					messagetip.setTipCreateTime(now);
					messagetip.setLastSendTime(now);
					messagetip.setTipStatus((short)0);
					messagetip.setTipSenderId(self.getId());
					messagetip.setTipRecieverId(receiver.getId());
					messagetip.setTipSendCount(0);
					messagetip.setSystemCode("1001");//公用模块1001
					messagetip.setTipContent(msgContent);
					messagetip.setTipKey(tipKey);
					messagetip.setTipParams(tipParams);
					messagetip.setTipRelaId(String.valueOf(docinstance.getId()));
					
					// Notice type 2 always notifies a receiver; type 1 notifies only receivers
					// OnlineUserManager reports offline; 0 never does. The same rule repeats for
					// mail and third-party notices.
					if(doc.getSmsNoteType() > 0)
					{
						if(doc.getSmsNoteType() == 2)
						{
							smsNoteEmpList.add(receiver);
						}
						else if(doc.getSmsNoteType() == 1)
						{
							if(!OnlineUserManager.getInstance().isUserOnline(receiver.getId()))
							{
								smsNoteEmpList.add(receiver);
							}
						}
					}
					if(doc.getMailNoteType() > 0)
					{
						if(doc.getMailNoteType() == 2)
						{
							mailNoteEmpList.add(receiver);
						}
						else if(doc.getMailNoteType() == 1)
						{
							if(!OnlineUserManager.getInstance().isUserOnline(receiver.getId()))
							{
								mailNoteEmpList.add(receiver);
							}
						}
					}
					if(doc.getThirdPartyNoteType() > 0)
					{
						if(doc.getThirdPartyNoteType() == 2)
						{
							thirdPartyNoteEmpList.add(receiver);
						}
						else if(doc.getThirdPartyNoteType() == 1)
						{
							if(!OnlineUserManager.getInstance().isUserOnline(receiver.getId()))
							{
								thirdPartyNoteEmpList.add(receiver);
							}
						}
					}
		
					messagetip.setTipType((short)11);
					// num only advances for parallel documents, so for types 3 and 5 it stays 0
					// and the flush and clear run before every tip. For three parallel receivers,
					// num is 1, 2 and 3 here, and no flush happens.
					if(num%20==0)
					{
						hibernatesession.flush();
						hibernatesession.clear();
					}
					hibernatesession.save(messagetip);
				}
			}
			// The doc is saved once, after the loop, carrying its attachment, affair and instance
			// collections.
			hibernatesession.save(doc);//保存协同
			
			QuartzSchedule schedule=null;
			
			//判断是否需要启定时发送任务
			if(scheduleType>0)
			{
				// The schedule id is the most significant 64 bits of a random UUID; relaId is the
				// doc id as text and is the key the jobs are named by.
				schedule=new QuartzSchedule();
				schedule.setCreateEmpId(self.getId());
				schedule.setCreateTime(now);
				schedule.setStatus((short)0);
				schedule.setId(UUID.randomUUID().getMostSignificantBits());
				schedule.setRelaObj("Document");
				schedule.setRelaId(doc.getId().toString());
				schedule.setScheduleType(scheduleType);
				// Types 1, 2 and 4 keep times as sent (2 also keeps weeks). Type 3 expects times
				// like "15日 08:30", which splits into days "15" and times "08:30"; without the "日
				// " separator timeArray[1] throws.
				if(scheduleType==1)
				{
					schedule.setTimes(times);
					schedule.setMonths("");
					schedule.setDays("");
					schedule.setWeeks("");
				}
				else if(scheduleType==2)
				{
					schedule.setTimes(times);
					schedule.setMonths("");
					schedule.setDays("");
					schedule.setWeeks(weeks);
				}
				else if(scheduleType==3)
				{
					String[] timeArray=times.split("日 ");
					schedule.setTimes(timeArray[1]);
					schedule.setMonths(months);
					schedule.setDays(timeArray[0]);
					schedule.setWeeks(weeks);
				}
				else if(scheduleType==4)
				{
					schedule.setTimes(times);
					schedule.setMonths("");
					schedule.setDays("");
					schedule.setWeeks("");
				}
				hibernatesession.save(schedule);
			}
			
			// Commit comes before session cleanup, notices and job registration, so a failure
			// before this point leaves the uploads and the flow chart in the session for another
			// try.
			tx.commit();
			if(doc.getInstanceType()==5)
				request.getSession().removeAttribute("root");
			// Notices are sent only for a direct send. The send methods catch their own
			// exceptions, so a notice failure never turns the reply into "fail".
			request.getSession().removeAttribute("upload_"+uuid);
			//直接发送才发提醒
			if(doc.getStatus()==1)
			{
				if(doc.getSmsNoteType() > 0)
				{
					sendSMS(smsNoteEmpList, doc.getId(), msgContent, self.getId());
				}
				if(doc.getMailNoteType() > 0)
				{
					sendMail(mailNoteEmpList, doc.getId(), msgContent, self.getId());
				}
				if(doc.getThirdPartyNoteType() > 0)
				{
					sendThirdPartyNote(thirdPartyNoteEmpList, doc.getId(), msgContent, self.getId());
				}
			}
			
			//启动定时任务
			if(schedule!=null)
			{
				// A one-off schedule (type 4) is checked against now. The times are compared as
				// "yyyy-MM-dd HH:mm:ss" strings, which sort in time order. A time more than 30
				// days past registers no job; a time 5 minutes past is moved to one minute from
				// now.
				boolean isAddJob=true;
				if(schedule.getScheduleType()==4)
				{
					Date minTime=DateUtils.addDays(now, -30);
					if(schedule.getTimes().compareTo(FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", minTime))<0)//如果执行时间早于当前时间30天以上不执行
					{
						isAddJob=false;
					}
					else if(schedule.getTimes().compareTo(FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", now))<0)//如果执行时间在当前时间之前则1分钟后执行
					{
						Date exeTime=DateUtils.addMinutes(now, 1);
						schedule.setTimes(FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", exeTime));
					}
				}
				if(isAddJob)
				{
					// CollaborateSendJob receives the schedule under the "QuartzSchedule" key. Its
					// cron expression comes from StringUtil.getCronExpression, which reads the
					// fields filled in above.
					JobDetail job=new JobDetail("job_doc_"+schedule.getRelaId(), "DEFAULT", CollaborateSendJob.class);
					job.getJobDataMap().put("QuartzSchedule", schedule);
					CronTrigger trigger=new CronTrigger("trigger_doc_"+schedule.getRelaId(),null,StringUtil.getCronExpression(schedule));
					OASchedulePlugin.addJob(job, trigger);
				}
			} 
			renderText("success");
		}
		catch(Exception ex)
		{
			// Any exception, from parsing, lookups or Hibernate, renders "fail" and prints the
			// stack trace.
			renderText("fail");
			ex.printStackTrace();
		}
	}
	
	//处理协同
	@SuppressWarnings("unchecked")
	public void ok()
	{
		// Records the receiver's handling of one DocInstance (opinion, status, tag, attachments).
		// When the new status is 2 or more, it creates the next receivers' instances for serial
		// and flow-chart documents, then sends notices after commit.
		try
		{
			ResourceBundle bundle=(ResourceBundle)request.getSession().getAttribute("bundle");
			Employee self=(Employee)request.getSession().getAttribute("session_employee");
			DocInstanceDAO instancedao=new DocInstanceDAO();
			EmployeeDAO empdao=new EmployeeDAO();
			Session hibernatesession=instancedao.getSession();
			Transaction tx=hibernatesession.beginTransaction();
			// The opinion text is passed through StringUtil.parseEnterInput before storing; a null
			// opinion is handed to it as is.
			String opinion=request.getParameter("opinion");
			opinion=StringUtil.parseEnterInput(opinion);
			// Processing always resets opinionStatus to 0.
			Short opinionStatus=(short)0;
			Short opinionType=Short.valueOf(request.getParameter("opinionType"));
			Short status=Short.valueOf(request.getParameter("status"));
			Short tagFlag=Short.valueOf(request.getParameter("tagFlag"));
			Date now=new Date();
			String instanceId=request.getParameter("instanceId");
			DocInstance instance=instancedao.findById(Long.valueOf(instanceId));
			// Only the employee the instance belongs to may process it.
			if(instance.getEmpId()!=self.getId())
			{
				renderText("您无权限处理此事项！");
				return;
			}
			Doc doc=instance.getDoc();
			// Instances whose status is above 2 (for example 4 passed or 5 stopped) cannot be
			// processed again; statuses 0 to 2 can.
			if(instance.getStatus()>2)
			{
				renderText(bundle.getString("collaborate.message.NotAllowRepeatDo"));
				return;
			}
			// The new status is set on the loaded instance before getNextReceiverList runs, so the
			// row-completion check can see it when the doc's instance collection holds this same
			// object.
			instance.setOpinion(opinion);
			instance.setStatus(status);
			instance.setOpinionStatus(opinionStatus);
			instance.setTagFlag(tagFlag);
			instance.setModifyTime(now);
			instance.setOpinionType(opinionType);
			instance.setSenderStatus((short)1);//已读
			
			//附件处理
			String uuid=request.getParameter("uuid");
			// Reply attachments are saved directly as DocInstanceAttachment rows; unlike save
			// there is no 999 limit.
			UploadSessionManager uploadmanager=(UploadSessionManager)request.getSession().getAttribute("upload_"+uuid);
			if(uploadmanager!=null)
			{
				List<UploadFile> filelist=uploadmanager.getUploadfilelist();
				if(filelist.size()>0)
				{
					for(UploadFile uploadFile:filelist)
					{
						DocInstanceAttachment attach=new DocInstanceAttachment();
						attach.setAttachId(UUIDUtil.getLongId());
						attach.setAttachUrl(uploadFile.getServerFile().getAbsolutePath());
						attach.setAttachName(uploadFile.getRealFileName());
						attach.setCreateTime(now);
						attach.setDocInstance(instance);
						hibernatesession.save(attach);
					}
				}
			}
			
			hibernatesession.save(instance);
			doc.setLastReplyTime(now);
			hibernatesession.save(doc);
			
			// allowProcessMessage 0 means the creator gets a tip of type 21 each time someone
			// processes an instance.
			if(doc.getAllowProcessMessage()==0)
			{
				MessageTip msgtip=new MessageTip();
				msgtip.setLastSendTime(now);
				msgtip.setTipContent(self.getName()+"已经处理了您的事项【"+doc.getSubject()+"】。 ");
				msgtip.setTipKey("collaborate.message.HaveDone");
				msgtip.setTipParams(self.getName()+"\r\n"+doc.getSubject());
				msgtip.setTipRelaId(String.valueOf(instance.getId()));
				msgtip.setTipCreateTime(now);
				msgtip.setTipRecieverId(doc.getCreateEmp().getId());
				msgtip.setTipSendCount(0);
				msgtip.setTipSenderId(self.getId());
				msgtip.setTipStatus((short)0);
				msgtip.setTipType((short)21);
				msgtip.setSystemCode("1001");
				hibernatesession.save(msgtip);
			}
			List<Employee> smsNoteEmpList=new ArrayList<Employee>();
			List<Employee> mailNoteEmpList=new ArrayList<Employee>();
			List<Employee> thirdPartyNoteEmpList=new ArrayList<Employee>();
			
			// msgContent stays empty unless the status advances. In that case the notice lists
			// also stay empty and the send methods return at once.
			String msgContent="";
			//向下一处理人发送信息,如果是自由协同或者是自由串连，则向下一行处理人派发协同
			if(status>=2)//同意处理
			{
				msgContent=I18NUtil.getLocText(bundle,"collaborate.message.Send",doc.getCreateEmp().getName(),doc.getSubject());
				// The map goes from receiver id to instance/node number. For parallel documents
				// (type 1) it is always empty, so processing never spawns further instances.
				Map<Integer,Integer> receiverlist=getNextReceiverList(doc,instance);
				Iterator<Integer> iter=receiverlist.keySet().iterator();
				while(iter.hasNext())
				{
					Integer receiverid=iter.next();
					DocInstance docinstance=new DocInstance();
					docinstance.setId(UUIDUtil.getLongId());
					docinstance.setEmpId(receiverid);
					docinstance.setCreateTime(now);
					docinstance.setHashFlag((short)0);
					docinstance.setModifyTime(now);
					
					// A serial document's next instance sits on the next row (current instanceNo +
					// 1); a flow-chart document uses the node number from the map.
					if(doc.getInstanceType()==3)
						docinstance.setInstanceNo(instance.getInstanceNo()+1);
					else if(doc.getInstanceType()==5)
						docinstance.setInstanceNo(receiverlist.get(receiverid));
  
					docinstance.setOpinion("");
					docinstance.setDoc(doc);
					docinstance.setInstanceType(instance.getInstanceType());
					docinstance.setOpinionStatus((short)0);
					docinstance.setStatus((short)0);
					docinstance.setArchiveStatus((short)0);
					// These follow-up tips and instances name the document's creator as sender,
					// not the person who processed the step.
					docinstance.setSenderStatus((short)0);
					docinstance.setHasReply(Boolean.FALSE);
					hibernatesession.save(docinstance);
					//启动其发送消息
					MessageTip tip=new MessageTip();
					tip.setLastSendTime(now);
					tip.setTipContent(msgContent);
					tip.setTipKey("collaborate.message.Send");
					tip.setTipParams(doc.getCreateEmp().getName()+"\r\n"+doc.getSubject());
					tip.setTipRelaId(String.valueOf(docinstance.getId()));
					tip.setTipCreateTime(now);
					tip.setTipRecieverId(receiverid);
					tip.setTipSendCount(0);
					tip.setTipSenderId(doc.getCreateEmp().getId());
					tip.setTipStatus((short)0);
					tip.setTipType((short)11);
					tip.setSystemCode("1001");
					hibernatesession.save(tip);
					// Each receiver is loaded by id so the online check and the notice methods get
					// an Employee with phone and email.
					Employee receiver=empdao.findById(receiverid);
					if(doc.getSmsNoteType() > 0)
					{
						if(doc.getSmsNoteType() == 2)
						{
							smsNoteEmpList.add(receiver);
						}
						else if(doc.getSmsNoteType() == 1)
						{
							if(!OnlineUserManager.getInstance().isUserOnline(receiver.getId()))
							{
								smsNoteEmpList.add(receiver);
							}
						}
					}
					if(doc.getMailNoteType() > 0)
					{
						if(doc.getMailNoteType() == 2)
						{
							mailNoteEmpList.add(receiver);
						}
						else if(doc.getMailNoteType() == 1)
						{
							if(!OnlineUserManager.getInstance().isUserOnline(receiver.getId()))
							{
								mailNoteEmpList.add(receiver);
							}
						}
					}
					if(doc.getThirdPartyNoteType() > 0)
					{
						if(doc.getThirdPartyNoteType() == 2)
						{
							thirdPartyNoteEmpList.add(receiver);
						}
						else if(doc.getThirdPartyNoteType() == 1)
						{
							if(!OnlineUserManager.getInstance().isUserOnline(receiver.getId()))
							{
								thirdPartyNoteEmpList.add(receiver);
							}
						}
					}
				}
			}	
			// Notices go out only after commit, so a failed transaction sends nothing external.
			tx.commit();
			//发送提醒
			if(doc.getSmsNoteType() > 0)
			{
				sendSMS(smsNoteEmpList, doc.getId(), msgContent, self.getId());
			}
			if(doc.getMailNoteType() > 0)
			{
				sendMail(mailNoteEmpList, doc.getId(), msgContent, self.getId());
			}
			if(doc.getThirdPartyNoteType() > 0)
			{
				sendThirdPartyNote(thirdPartyNoteEmpList, doc.getId(), msgContent, self.getId());
			}
			renderText("success");
			// The upload session entry is dropped only after success is rendered; on failure it
			// stays for another try.
			request.getSession().removeAttribute("upload_"+uuid);
		}
		catch(Exception ex)
		{
			renderText("fail");
			ex.printStackTrace();
		}
	}
	
	/**
	 * The list parameter holds mail recipients despite its name. Mail goes only when the note
	 * configuration row with id 1 enables it; one message goes to every non-blank address, with
	 * msgContent as both subject and body. Then one SMSLog row is written per employee in the
	 * list, flushed every 20. An empty list returns at once, and exceptions are printed, not
	 * thrown.
	 */
	public void sendMail(List<Employee> sendSMSCodeList,long docId,String msgContent,int sendEmpId)
	{
		if(sendSMSCodeList.size()==0) return;
		try
		{
			Date now=new Date();
			MessageNoteConfigDAO configDAO=new MessageNoteConfigDAO();
			MessageNoteConfig conf=configDAO.findById(Integer.valueOf(1));
			if(conf.getIsUseMail())
			{
				MailConf mailConf=new MailConf();
				mailConf.setEmail(conf.getEmailAddress());
				mailConf.setUserName(conf.getEmailUserName());
				mailConf.setPassword(DESUtil.doEncrypt(conf.getEmailPassword()));
				mailConf.setSmtpUrl(conf.getEmailSmtpURL());
				mailConf.setSmtpPort(conf.getEmailSmtpPort());
				mailConf.setIsSMTPSSL(conf.getIsSmtpSSL());
				MailService mailservice=new MailService();
				// Addresses are joined with a trailing comma and blanks are skipped: emails A,
				// blank, B give "A,B,".
				String sendTos="";
				String[] mailAddresses=new String[sendSMSCodeList.size()];
				int i=0;
				for(Employee reciever:sendSMSCodeList)
				{
					mailAddresses[i]=reciever.getEmail();
					i++;
				}
				for(String sendTo:mailAddresses)
				{
					if(!ValidateUtil.isNull(sendTo))
					{
						sendTos=sendTos+sendTo+",";
					}
				}
				
				// If every address is blank no mail is sent, but the log rows below are still
				// written.
				if(sendTos.length()>0)
				{
					MailBox mail=new MailBox();
					mail.setSendFrom(mailConf.getEmail());
					mail.setSendTo(sendTos);
					mail.setContent(msgContent);
					mail.setSubject(msgContent);
					mail.setSendTime(now);
					mail.setMailConf(mailConf);
					mailservice.sendMail(mail, null, "");
				}

				// The log rows are written in their own transaction on the config DAO's session,
				// separate from the caller's already committed one.
				Session hsession=configDAO.getSession();
				Transaction tx=hsession.beginTransaction();
				
				int j=0;
				for(Employee reciever:sendSMSCodeList)
				{
					j++;
					SMSLog smslog=new SMSLog();
					smslog.setSendEmpId(sendEmpId);
					smslog.setContent(msgContent);
					smslog.setCreateTime(now);
					smslog.setModifyTime(now);
					// The log stores the employee's mobile number as the receive code even for
					// mail, with logType 1 and sendResult 0.
					smslog.setRecieveCode(reciever.getMobilephone());
					smslog.setRecieveEmpId(reciever.getId());
					smslog.setRelaId(docId);
					smslog.setLogType((short)1);
					smslog.setSendResult((short)0);
					if(j%20==0)
					{
						hsession.flush();
						hsession.clear();
					}
					hsession.save(smslog);
				}

				tx.commit();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends an SMS through the default provider class when the id-1 configuration enables SMS;
	 * otherwise it returns without doing anything. The provider is created by reflection and must
	 * report itself available. Log rows are written only when the provider reports success.
	 */
	public void sendSMS(List<Employee> sendSMSCodeList,long docId,String msgContent,Integer sendEmpId)
	{
		if(sendSMSCodeList.size()==0) return;
		try
		{	
			Date now=new Date();
			SMSLogDAO dao=new SMSLogDAO();
			MessageNoteConfigDAO configDAO=new MessageNoteConfigDAO();
			MessageNoteConfig conf=configDAO.findById(Integer.valueOf(1));
			Session hibernatesession=dao.getSession();
			{  
				// Always true here because of the empty-list return above.
				if(sendSMSCodeList.size()>0)
				{
					String providerClass=null;
					if(conf.getIsUseSMS())
					{
						providerClass="org.britenor.common.components.sms.SMSProviderDefault";
					}
					else
						return;
					Class clazz=Class.forName(providerClass);
					ISMSProvider provider=(ISMSProvider)clazz.newInstance();
					if(provider.isSMSProviderAvailable())
					{
						// codes and mails are filled in the same order, so index i in both arrays
						// belongs to the same employee.
						String[] codes=new String[sendSMSCodeList.size()];
						String[] mails=new String[sendSMSCodeList.size()];
						int i=0;
						for(Employee reciever:sendSMSCodeList)
						{
							codes[i]=reciever.getMobilephone();
							mails[i]=reciever.getEmail();
							i++;
						}
						// The transaction for the log rows is begun only after a successful send,
						// so a failed or unavailable provider leaves no SMSLog rows.
						boolean result=provider.sendSMS(codes, mails, msgContent);
						if(result)//发送成功才记录日志
						{
							Transaction tx2=hibernatesession.beginTransaction();
							int j=0;
							for(Employee reciever:sendSMSCodeList)
							{
								j++;
								SMSLog smslog=new SMSLog();
								smslog.setSendEmpId(sendEmpId);
								smslog.setContent(msgContent);
								smslog.setCreateTime(now);
								smslog.setModifyTime(now);
								smslog.setRecieveCode(reciever.getMobilephone());
								smslog.setRecieveEmpId(reciever.getId());
								smslog.setRelaId(docId);
								smslog.setLogType((short)1);
								smslog.setSendResult((short)0);
								if(j%20==0)
								{
									hibernatesession.flush();
									hibernatesession.clear();
								}
								hibernatesession.save(smslog);
							}
							tx2.commit();
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same flow as sendSMS, except the provider class name is read from the configuration. If the
	 * name is blank or the class can't be loaded, Class.forName throws, the exception is printed
	 * and nothing is sent or logged.
	 */
	public void sendThirdPartyNote(List<Employee> sendSMSCodeList,long docId,String msgContent,Integer sendEmpId)
	{
		if(sendSMSCodeList.size()==0) return;
		try
		{	
			Date now=new Date();
			SMSLogDAO dao=new SMSLogDAO();
			MessageNoteConfigDAO configDAO=new MessageNoteConfigDAO();
			MessageNoteConfig conf=configDAO.findById(Integer.valueOf(1));
			Session hibernatesession=dao.getSession();
			{  
				if(sendSMSCodeList.size()>0)
				{
					String providerClass=null;
					if(conf.getIsUseThirdParty())
					{
						providerClass=conf.getThirdPartyClass();
					}
					else
						return;
					// The configured class must implement ISMSProvider and have a no-argument
					// constructor, or the cast or newInstance throws.
					Class clazz=Class.forName(providerClass);
					ISMSProvider provider=(ISMSProvider)clazz.newInstance();
					if(provider.isSMSProviderAvailable())
					{
						String[] codes=new String[sendSMSCodeList.size()];
						String[] mails=new String[sendSMSCodeList.size()];
						int i=0;
						for(Employee reciever:sendSMSCodeList)
						{
							codes[i]=reciever.getMobilephone();
							mails[i]=reciever.getEmail();
							i++;
						}
						boolean result=provider.sendSMS(codes,mails, msgContent);
						if(result)//发送成功才记录日志
						{
							Transaction tx2=hibernatesession.beginTransaction();
							int j=0;
							for(Employee reciever:sendSMSCodeList)
							{
								j++;
								SMSLog smslog=new SMSLog();
								smslog.setSendEmpId(sendEmpId);
								smslog.setContent(msgContent);
								smslog.setCreateTime(now);
								smslog.setModifyTime(now);
								smslog.setRecieveCode(reciever.getMobilephone());
								smslog.setRecieveEmpId(reciever.getId());
								smslog.setRelaId(docId);
								smslog.setLogType((short)1);
								smslog.setSendResult((short)0);
								if(j%20==0)
								{
									hibernatesession.flush();
									hibernatesession.clear();
								}
								hibernatesession.save(smslog);
							}
	
							tx2.commit();
						}
					}
				}
			}

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Forwards an existing document as a new parallel Doc created by the current user. It copies
	 * content, levels, attachments and affairs, and keeps a DocResendRecord linking it to the
	 * source. Sending, notices and scheduling follow the same rules as save.
	 */
	@SuppressWarnings("unchecked")
	public void forward()
	{
		try
		{
			ResourceBundle bundle=(ResourceBundle)request.getSession().getAttribute("bundle");
			Employee self=(Employee)request.getSession().getAttribute("session_employee");
			Date now=new Date();
			String trackStr=request.getParameter("trackStr");
			String description=request.getParameter("description");
			String docId=request.getParameter("docId");
			String timestamp=request.getParameter("timestamp");
			DocDAO dao=new DocDAO();
			Doc doc0=dao.findById(Long.valueOf(docId));
			
			// The caller must send the source document's creation time formatted
			// "yyyyMMddHHmmss.sss"; any other value refuses the forward.
			if(!timestamp.equals(FormatUtil.formatDate("yyyyMMddHHmmss.sss", doc0.getCreateTime())))
			{
				renderText("你无权限转发此协同！");
				return;
			}
			
			List<Employee> smsNoteEmpList=new ArrayList<Employee>();
			List<Employee> mailNoteEmpList=new ArrayList<Employee>();
			List<Employee> thirdPartyNoteEmpList=new ArrayList<Employee>();
			Short smsNoteType=Short.valueOf(request.getParameter("smsNoteType"));
			Short mailNoteType=Short.valueOf(request.getParameter("mailNoteType"));
			Short thirdPartyNoteType=Short.valueOf(request.getParameter("thirdPartyNoteType"));
			
			Short tagFlag=Short.valueOf(request.getParameter("tagFlag"));
			Short allowProcessMessage=Short.valueOf(request.getParameter("allowProcessMessage"));
			// Forwarded documents are sent directly (status 1) unless a schedule is given, in
			// which case status is 0.
			short status=1;
			
			Integer scheduleType=Integer.valueOf(request.getParameter("scheduleType"));
			String months=request.getParameter("months");
			String weeks=request.getParameter("weeks");
			String times=request.getParameter("times");
			if(scheduleType>0)
				status=0;
			Session hsession=dao.getSession();
			Transaction tx=hsession.beginTransaction();
			Doc doc=new Doc();
			doc.setId(UUIDUtil.getLongId());
			doc.setClickCount(0);
			doc.setCreateTime(now);
			doc.setContent(doc0.getContent());
			doc.setModifyTime(now);
			doc.setSecretLevel(doc0.getSecretLevel());
			// The new subject is the source subject passed through FormatUtil.formatString with
			// 80, followed by a localized suffix naming the source document's creator.
			doc.setSubject(FormatUtil.formatString(doc0.getSubject(),80)+
					I18NUtil.getLocText(bundle,"collaborate.message.ForwordTitleAttach",doc0.getCreateEmp().getName()));
			doc.setDocType(doc0.getDocType());
			doc.setUrgentLevel(doc0.getUrgentLevel());
			doc.setDocTrack(trackStr);
			doc.setStatus(status);
			doc.setTagFlag(tagFlag);
			doc.setInstanceType((short)1);//并行
			doc.setProjectId(doc0.getProjectId());
			doc.setOpinion("");
			doc.setDescription(description);
			doc.setCreateEmp(self);
			doc.setAllowProcessMessage(allowProcessMessage);
			doc.setSmsNoteType(smsNoteType);
			doc.setMailNoteType(mailNoteType);
			doc.setThirdPartyNoteType(thirdPartyNoteType);
			
			//关联附件
			for(DocAttachment attch0:doc0.getDocAttachments())
			{
				// Copied attachments are new rows, but they keep the source's attachUrl, so both
				// documents reference the same server files.
				DocAttachment attachment=new DocAttachment();
				attachment.setAttachId(UUIDUtil.getLongId());
				attachment.setCreateTime(attch0.getCreateTime());
				attachment.setAttachName(attch0.getAttachName());
				attachment.setAttachUrl(attch0.getAttachUrl());
				attachment.setDoc(doc);
				doc.getDocAttachments().add(attachment);
			}
			//关联事项处理
			for(DocAffair affair0:doc0.getDocAffairs())
			{
				// Affairs keep their source order numbers and related ids.
				DocAffair docAffair=new DocAffair();
				docAffair.setId(UUIDUtil.getLongId());
				docAffair.setDoc(doc);
				docAffair.setOrderNo(affair0.getOrderNo());
				docAffair.setRelaId(affair0.getRelaId());
				docAffair.setName(affair0.getName());
				docAffair.setRelaTimeStamp(affair0.getRelaTimeStamp());
				docAffair.setRelaType(affair0.getRelaType());
				doc.getDocAffairs().add(docAffair);
			}
			// hasAttach is the count copied from the source document.
			doc.setHasAttach(doc0.getDocAttachments().size());
			//取出接收人
			FlowChartHelper flowhelper=new FlowChartHelper();
			// Forwarding always routes in parallel, so the receivers come only from trackStr.
			List<Employee> receiverlist=flowhelper.getParallelReceiverList(trackStr);
			
			int num=0;//保存流程图编号
			String msgContent=self.getName()+"给您发送了协同【"+doc.getSubject()+"】,请查阅！";	
			String tipKey="collaborate.message.Send";
			String tipParams=self.getName()+"\r\n"+doc.getSubject();
			for(Employee receiver:receiverlist)
			{
				DocInstance docinstance=new DocInstance();
				docinstance.setId(UUIDUtil.getLongId());
				docinstance.setEmpId(receiver.getId());
				docinstance.setCreateTime(now);
				docinstance.setHashFlag((short)0);
				docinstance.setTagFlag((short)0);
				docinstance.setModifyTime(now);
				// Receivers are numbered 0,1,2,… in list order, like a parallel save.
				docinstance.setInstanceNo(num++);
				docinstance.setOpinion("");
				docinstance.setDoc(doc);
				docinstance.setInstanceType(doc.getInstanceType());
				docinstance.setOpinionStatus((short)0);
				docinstance.setArchiveStatus((short)0);
				docinstance.setSenderStatus((short)1);
				docinstance.setStatus((short)0);
				docinstance.setHasReply(Boolean.FALSE);
				doc.getDocInstances().add(docinstance);

				//转发后直接发送
				MessageTip messagetip=new MessageTip();
				messagetip.setTipCreateTime(now);
				messagetip.setLastSendTime(now);
				messagetip.setTipStatus((short)0);
				messagetip.setTipSenderId(self.getId());
				messagetip.setTipRecieverId(receiver.getId());
				messagetip.setTipSendCount(0);
				messagetip.setSystemCode("1001");//公用模块1001
				messagetip.setTipContent(msgContent);
				messagetip.setTipKey(tipKey);
				messagetip.setTipParams(tipParams);
				messagetip.setTipType((short)11);
				// The tip is built for every receiver but saved, and notice lists filled, only
				// when the forward is sent directly.
				if(doc.getStatus()==1)
				{
				hsession.save(messagetip);
				if(doc.getSmsNoteType() > 0)
				{
					if(doc.getSmsNoteType() == 2)
					{
						smsNoteEmpList.add(receiver);
					}
					else if(doc.getSmsNoteType() == 1)
					{
						if(!OnlineUserManager.getInstance().isUserOnline(receiver.getId()))
						{
							smsNoteEmpList.add(receiver);
						}
					}
				}
				if(doc.getMailNoteType() > 0)
				{
					if(doc.getMailNoteType() == 2)
					{
						mailNoteEmpList.add(receiver);
					}
					else if(doc.getMailNoteType() == 1)
					{
						if(!OnlineUserManager.getInstance().isUserOnline(receiver.getId()))
						{
							mailNoteEmpList.add(receiver);
						}
					}
				}
				if(doc.getThirdPartyNoteType() > 0)
				{
					if(doc.getThirdPartyNoteType() == 2)
					{
						thirdPartyNoteEmpList.add(receiver);
					}
					else if(doc.getThirdPartyNoteType() == 1)
					{
						if(!OnlineUserManager.getInstance().isUserOnline(receiver.getId()))
						{
							thirdPartyNoteEmpList.add(receiver);
						}
					}
				}
				}
			}
			// The new doc is saved with its copied attachments, affairs and instances before the
			// schedule and the forward record.
			hsession.save(doc);//保存协同

			QuartzSchedule schedule=null;
			
			//判断是否需要启定时发送任务
			if(scheduleType>0)
			{
				schedule=new QuartzSchedule();
				schedule.setCreateEmpId(self.getId());
				schedule.setCreateTime(now);
				schedule.setStatus((short)0);
				schedule.setId(UUID.randomUUID().getMostSignificantBits());
				schedule.setRelaObj("Document");
				schedule.setRelaId(String.valueOf(doc.getId()));
				schedule.setScheduleType(scheduleType);
				if(scheduleType==1)
				{
					schedule.setTimes(times);
					schedule.setMonths("");
					schedule.setDays("");
					schedule.setWeeks("");
				}
				else if(scheduleType==2)
				{
					schedule.setTimes(times);
					schedule.setMonths("");
					schedule.setDays("");
					schedule.setWeeks(weeks);
				}
				else if(scheduleType==3)
				{
					String[] timeArray=times.split("日 ");
					schedule.setTimes(timeArray[1]);
					schedule.setMonths(months);
					schedule.setDays(timeArray[0]);
					schedule.setWeeks(weeks);
				}
				else if(scheduleType==4)
				{
					schedule.setTimes(times);
					schedule.setMonths("");
					schedule.setDays("");
					schedule.setWeeks("");
				}
				hsession.save(schedule);
			}
			//保留转发记录
			DocResendRecord record=new DocResendRecord();
			// The record ties the new document to its parent. The two flags come from the
			// "isSendResult" and "isSendDesc" parameters, and only the exact value "1" counts as
			// set.
			record.setId(UUIDUtil.getLongId());
			record.setDocId(doc.getId());
			record.setParentDocId(doc0.getId());
			
			
			String isSendResult=request.getParameter("isSendResult");
			String isSendDesc=request.getParameter("isSendDesc");
			if("1".equals(isSendResult))//是否包含处理结果
				record.setIsContainsResult((short)1);
			else
				record.setIsContainsResult((short)0);
			 
			if("1".equals(isSendDesc))//是否包含说明
				record.setIsContainsDesc((short)1);
			else
				record.setIsContainsDesc((short)0);
			
			// The result HTML is stored empty here.
			record.setResultHtml("");//处理结果html
			
			hsession.save(record);
			
			tx.commit();
			
			// These calls are not gated on status; when the forward is scheduled the lists are
			// empty and each send method returns at once.
			if(doc.getSmsNoteType() > 0)
			{
				sendSMS(smsNoteEmpList, doc.getId(), msgContent, self.getId());
			}
			if(doc.getMailNoteType() > 0)
			{
				sendMail(mailNoteEmpList, doc.getId(), msgContent, self.getId());
			}
			if(doc.getThirdPartyNoteType() > 0)
			{
				sendThirdPartyNote(thirdPartyNoteEmpList, doc.getId(), msgContent, self.getId());
			}
			
			//启动定时任务
			if(schedule!=null)
			{
				// Job registration repeats save's rule: a one-off time more than 30 days past is
				// dropped, and a past time within 30 days is moved to one minute from now.
				boolean isAddJob=true;
				if(schedule.getScheduleType()==4)
				{
					Date minTime=DateUtils.addDays(now, -30);
					if(schedule.getTimes().compareTo(FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", minTime))<0)//如果执行时间早于当前时间30天以上不执行
					{
						isAddJob=false;
					}
					else if(schedule.getTimes().compareTo(FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", now))<0)//如果执行时间在当前时间之前则1分钟后执行
					{
						Date exeTime=DateUtils.addMinutes(now, 1);
						schedule.setTimes(FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", exeTime));
					}
				}
				
				if(isAddJob)
				{
					JobDetail job=new JobDetail("job_doc_"+schedule.getRelaId(), "DEFAULT", CollaborateSendJob.class);
					job.getJobDataMap().put("QuartzSchedule", schedule);
					CronTrigger trigger=new CronTrigger("trigger_doc_"+schedule.getRelaId(),null,StringUtil.getCronExpression(schedule));
					OASchedulePlugin.addJob(job, trigger);
				}
			} 
			
			renderText("success");
		}
		catch(Exception e)
		{
			renderText("fail");
			e.printStackTrace();
		}
	}

	//终止协同
	public void stop()
	{
		// Lets the receiver of an instance stop it: it sets status 5, records the opinion and
		// tells the creator with a type 21 tip.
		try
		{
			Employee self=(Employee)request.getSession().getAttribute("session_employee");

			Date now=new Date();
			String opinion=request.getParameter("opinion");
			// A missing opinion stays null and is stored as null rather than parsed.
			if(opinion!=null)
				opinion=StringUtil.parseEnterInput(opinion);
			String instanceId=request.getParameter("instanceId");
			DocInstanceDAO instancedao=new DocInstanceDAO();
			DocInstance instance=instancedao.findById(Long.valueOf(instanceId));
			
			// The ownership check runs before a transaction is opened, so a refusal writes
			// nothing.
			if(instance.getEmpId()!=self.getId())
			{
				renderText("您无权限终止此事项！");
				return;
			}
			Session hibernatesession=instancedao.getSession();
			Transaction tx=hibernatesession.beginTransaction();
			Doc doc=instance.getDoc();
			instance.setOpinion(opinion);
			instance.setStatus((short)5);//终止协同
			instance.setModifyTime(now);
			instance.setSenderStatus((short)1);//已读
			doc.setLastReplyTime(now);
			hibernatesession.save(instance);
			hibernatesession.save(doc);
			
			MessageTip msgtip=new MessageTip();
			msgtip.setLastSendTime(now);
			msgtip.setTipContent(self.getName()+"终止了您的事项【"+doc.getSubject()+"】");
			msgtip.setTipKey("collaborate.message.HaveStopped");
			msgtip.setTipParams(self.getName()+"\r\n"+doc.getSubject());
			// This tip relates to the document id, whereas the tip in ok relates to the instance
			// id.
			msgtip.setTipRelaId(doc.getId().toString());
			msgtip.setTipCreateTime(now);
			msgtip.setTipRecieverId(doc.getCreateEmp().getId());
			msgtip.setTipSendCount(0);
			msgtip.setTipSenderId(self.getId());
			msgtip.setTipStatus((short)0);
			msgtip.setTipType((short)21);
			msgtip.setSystemCode("1001");//公用模块1001
			hibernatesession.save(msgtip);
			
			tx.commit();
			renderText("success");
		}
		catch(Exception ex)
		{
			renderText("fail");
			ex.printStackTrace();
		}
	}

	//撤销协同
	@SuppressWarnings("unchecked")
	public void undo()
	{
		// Withdraws a sent document back to status 0, subject to the system undo rule, and sends
		// every receiver a type 12 tip. Only the creator may undo.
		try
		{
			//撤销方式：4不允许撤销，2有人处理通过后不允许撤销，3全部处理结束后不允许撤销
			int undoType=SysConfUtil.getInstance().getUndoType();
			// Undo types: 4 refuses always; 2 refuses once any instance has status 4; 3 refuses
			// once no instance is still 0, 1 or 2. Any other value allows undo without a count
			// check.
			if(undoType==4)
			{
				renderText("协同发出后就不允许撤消！");
				return;
			}
			ResourceBundle bundle=(ResourceBundle)request.getSession().getAttribute("bundle");
			Employee self=(Employee)request.getSession().getAttribute("session_employee");
			long docId=Long.valueOf(request.getParameter("docId"));
			Date now=new Date();
			
			DocDAO docdao=new DocDAO();
			Doc doc=docdao.findById(Long.valueOf(docId));
			
			if(doc.getCreateEmp().getId()!=self.getId())
			{
				renderText(bundle.getString("collaborate.message.OnleyCancelSelf"));
				return ;
			}
			//按撤销方式判断处理情况是否允许撤销
			Session session=docdao.getSession();
			if(undoType==2)
			{
				// Native SQL count on the instance table; the result is cast to BigInteger, the
				// type the code expects from the database driver here.
				String isFinishHQL="select count(*)"+" from oa_tbl_doc_instance as instance where instance.docId="+docId+" and instance.status=4";
				BigInteger finishCount=(BigInteger)session.createSQLQuery(isFinishHQL).uniqueResult();
				if(finishCount.longValue()>0L)
				{
					renderText("协同在有人处理通过后就不允许撤消！");
					return;
				}
			}
			else if(undoType==3)
			{
				// Counts instances still open. For instances with statuses 4 and 5 the count is 0
				// and undo is refused; for 4 and 0 it is 1 and undo goes ahead.
				String isFinishHQL="select count(*)"+" from oa_tbl_doc_instance as instance where instance.docId="+docId+
				" and (instance.status=0 or instance.status=1 or instance.status=2)";
				BigInteger finishCount=(BigInteger)session.createSQLQuery(isFinishHQL).uniqueResult();
				if(finishCount.longValue()==0L)
				{
					renderText(bundle.getString("collaborate.message.FinishDocNotAllowUndo"));
					return;
				}
			}
			Transaction tx=session.beginTransaction();
			// Only the document's status changes; the instances keep their own status.
			doc.setStatus((short)0);//撤消
			doc.setModifyTime(now);
			session.save(doc);
			int i=0;
			for(DocInstance instance:doc.getDocInstances())
			{
				MessageTip msgtip=new MessageTip();
				msgtip.setLastSendTime(now);
				msgtip.setTipCreateTime(now);
				msgtip.setTipRecieverId(instance.getEmpId());
				msgtip.setTipSendCount(Integer.valueOf("0"));
				msgtip.setTipSenderId(doc.getCreateEmp().getId());
				msgtip.setTipStatus((short)0);
				msgtip.setTipType((short)12);
				msgtip.setTipContent(doc.getCreateEmp().getName()+"撤销了【"+doc.getSubject()+"】");
				msgtip.setTipKey("collaborate.message.HaveCanceled");
				msgtip.setTipParams(self.getName()+"\r\n"+doc.getSubject());
				msgtip.setTipRelaId(String.valueOf(instance.getId()));
				msgtip.setSystemCode("1001");//公用模块1001
				session.save(msgtip);
				i++;
				// Flushes and clears the session every 20 tips to bound its size.
				if(i%20==0)
				{
					session.flush();
					session.clear();
				}
			}
			tx.commit();
			renderText("success");
		}
		catch(Exception ex)
		{
			renderText("fail");
			ex.printStackTrace();
		}
	}

	//归档自己发起的协同
	@SuppressWarnings("unchecked")
	public void file()
	{
		// Archives documents the user created into a document category. It first works out the
		// user's share level on that category, then creates one MyDoc per own document and
		// bulk-sets those documents to status 4.
		try
		{
			Employee self=(Employee)request.getSession().getAttribute("session_employee");
			Date now=new Date();
			String docIdStr=request.getParameter("selectIdStr");
			DocDAO docdao=new DocDAO();
			Session session=docdao.getSession();
			Transaction tx=session.beginTransaction();
			// The update starts with "(1=2" so each id can be appended as " or doc.id=…" and
			// closed with ")". Ids 7 and 9 give "(1=2 or doc.id=7 or doc.id=9)", and no ids
			// matches nothing. The createEmp condition limits it to the user's own documents.
			String filehql="update org.britenor.oa.domain.Doc as doc set doc.status = 4,doc.modifyTime='"+FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", now)+"'"
					+"where doc.createEmp.id ="+self.getId()+" and (1=2 ";
			
			//判断是否有归档的权限
			long docCategoryId=Long.valueOf(request.getParameter("categoryId"));
			OARole role=(OARole)request.getSession().getAttribute("session_role");
			MyDocCategoryDAO categoryDAO=new MyDocCategoryDAO();
			MyDocCategory category=categoryDAO.findById(docCategoryId);
			// shareLevel 3 means no right to archive. Category type 1 or a document-admin role
			// sets it to 0. Otherwise active shares on the category or any parent category are
			// searched; a level 0 share wins at once, a level 1 share lowers it to 1, and any
			// other level leaves it unchanged.
			short shareLevel=3;
			if(category.getCategoryType()==1)
			{
				shareLevel=0;
			}
			else
				//在有权限查看管理共享则得到此文档夹的最大权限值，否则只按自己的权限查看
				if(!role.getIsDocAdmin())
				{	
					JDBCUtil jdbcUtil=new JDBCUtil();
					// The share's relaId may match the user's own department or any integer entry
					// of the comma-separated department path; non-integer entries are skipped.
					String deptPath=jdbcUtil.getDeptPath(self.getDepartment().getId(), new DepartmentDAO());
					String[] deptIds=deptPath.split(",");
					String deptWhere="(share.relaId="+self.getDepartment().getId();
					for(String deptIdStr:deptIds)
					{
						if(ValidateUtil.isInteger(deptIdStr))
						{
							deptWhere=deptWhere+" or share.relaId="+deptIdStr;
						}
					}
					deptWhere=deptWhere+")";
					List<MyDocCategory> parentCategoryList=new ArrayList<MyDocCategory>();
					// getAllParentCategory fills the list with the category's ancestors, so a
					// share granted on any ancestor also counts.
					categoryDAO.getAllParentCategory(parentCategoryList,categoryDAO.findById(category.getId()));
					String categoryWhere="";
					for(MyDocCategory parentCategory:parentCategoryList)
					{
						categoryWhere=categoryWhere+" or share.categoryId="+parentCategory.getId();
					}
					
					// A share applies only when it is in use (useStatus 0), inside its begin and
					// end time, and aimed at the user (type 1), the user's departments (type 3) or
					// the user's title (type 5).
					String queryShareHQL="from org.britenor.oa.domain.MyDocCategoryShare as share where (share.categoryId="
						+category.getId()+categoryWhere+")"
						+" and share.useStatus=0 "
						+" and share.begTime<='"+FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", now)+"'"
						+" and share.endTime>='"+FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", now)+"'"
						+" and ((share.shareType=1 and share.relaId="+self.getId()+")"
						+" or (share.shareType=3 and "+deptWhere+")"
						+" or (share.shareType=5 and share.relaId="+self.getTitle().getId()+"))";
					
					List<MyDocCategoryShare> shareList=categoryDAO.queryByHQL(queryShareHQL);
					// Example: matching shares with levels 2 and 1 leave shareLevel 1, so
					// archiving is allowed; a single level 2 share leaves it at 3, so it is
					// refused.
					for(MyDocCategoryShare share:shareList)
					{
						if(share.getShareLevel()==0)
						{
							shareLevel=0;
							break;
						}
						else if(share.getShareLevel()==1)
							shareLevel=1;
					}
				}
				else
					shareLevel=0;
			if(shareLevel==3)
			{
				renderText("您没有权限归档至此文档夹！");
				return ;
			}
			
			// A non-numeric id makes Long.valueOf throw, and the whole request fails.
			String[] docIds=docIdStr.split(",");
			for(int i=0;i<docIds.length;i++)
			{
				Doc doc=docdao.findById(Long.valueOf(docIds[i]));
				// Documents created by someone else are skipped without a message; they get no
				// MyDoc and their id is not added to the update.
				if(doc.getCreateEmp().getId()!=self.getId())//判断是否是自己发起的
					continue;
				
				MyDoc mydoc=new MyDoc();
				mydoc.setId(UUIDUtil.getLongId());
				mydoc.setCreateEmp(self);
				mydoc.setCategoryId(docCategoryId);
				mydoc.setCreateTime(now);
				mydoc.setModifyTime(now);
				mydoc.setName(doc.getSubject());
				mydoc.setDocType((short)1);
				mydoc.setRelaId(doc.getId());
				mydoc.setUseStatus((short)0);
				
				session.save(mydoc);
				
				filehql=filehql+" or doc.id="+doc.getId();
			}
			filehql=filehql+")";
			// The bulk status update runs in the same transaction as the MyDoc inserts, so both
			// commit together.
			session.createQuery(filehql).executeUpdate();
			tx.commit();
			renderText("success");
		}
		catch(Exception e1)
		{
			renderText("fail");
			e1.printStackTrace();
		}
	}

	//交流时归档
	public void fileinstance()
	{
		// Archives instances the user received into a category. It uses the same share-level check
		// as file, creates a MyDoc per own instance and bulk-sets archiveStatus 4.
		try
		{
			Employee self=(Employee)request.getSession().getAttribute("session_employee");
			Date now=new Date();

			long docCategoryId=Long.valueOf(request.getParameter("categoryId"));
			OARole role=(OARole)request.getSession().getAttribute("session_role");
			MyDocCategoryDAO categoryDAO=new MyDocCategoryDAO();
			MyDocCategory category=categoryDAO.findById(docCategoryId);
			short shareLevel=3;
			if(category.getCategoryType()==1)
			{
				shareLevel=0;
			}
			else
				//在有权限查看管理共享则得到此文档夹的最大权限值，否则只按自己的权限查看
				if(!role.getIsDocAdmin())
				{	
					JDBCUtil jdbcUtil=new JDBCUtil();
					String deptPath=jdbcUtil.getDeptPath(self.getDepartment().getId(), new DepartmentDAO());
					String[] deptIds=deptPath.split(",");
					String deptWhere="(share.relaId="+self.getDepartment().getId();
					for(String deptIdStr:deptIds)
					{
						if(ValidateUtil.isInteger(deptIdStr))
						{
							deptWhere=deptWhere+" or share.relaId="+deptIdStr;
						}
					}
					deptWhere=deptWhere+")";
					List<MyDocCategory> parentCategoryList=new ArrayList<MyDocCategory>();
					categoryDAO.getAllParentCategory(parentCategoryList,categoryDAO.findById(category.getId()));
					String categoryWhere="";
					for(MyDocCategory parentCategory:parentCategoryList)
					{
						categoryWhere=categoryWhere+" or share.categoryId="+parentCategory.getId();
					}

					String queryShareHQL="from org.britenor.oa.domain.MyDocCategoryShare as share where (share.categoryId="
						+category.getId()+categoryWhere+")"
						+" and share.useStatus=0 "
						+" and share.begTime<='"+FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", now)+"'"
						+" and share.endTime>='"+FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", now)+"'"
						+" and ((share.shareType=1 and share.relaId="+self.getId()+")"
						+" or (share.shareType=3 and "+deptWhere+")"
						+" or (share.shareType=5 and share.relaId="+self.getTitle().getId()+"))";

					List<MyDocCategoryShare> shareList=categoryDAO.queryByHQL(queryShareHQL);
					for(MyDocCategoryShare share:shareList)
					{
						if(share.getShareLevel()==0)
						{
							shareLevel=0;
							break;
						}
						else if(share.getShareLevel()==1)
							shareLevel=1;
					}

				}
				else
					shareLevel=0;
			if(shareLevel==3)
			{
				renderText("您没有权限归档至此文档夹！");
				return ;
			}
			
			String instanceIdStr=request.getParameter("selectIdStr");
			DocInstanceDAO instancedao=new DocInstanceDAO();
			Session session=instancedao.getSession();
			Transaction tx=session.beginTransaction();
			// The update is limited to the user's own instances through the empId condition, and
			// uses the same "1=2" base as file.
			String filehql="update org.britenor.oa.domain.DocInstance as instance set archiveStatus=4"+
					" where instance.empId="+self.getId()+" and (1=2 ";
			
			String[] instanceIds=instanceIdStr.split(",");
			for(int i=0;i<instanceIds.length;i++)
			{
				// The id is added to the update before the ownership check, but the empId
				// condition keeps other users' rows unchanged; only the MyDoc is skipped for them.
				long instanceId=Long.valueOf(instanceIds[i]);
				filehql=filehql+" or instance.id="+instanceId;
				DocInstance instance=instancedao.findById(instanceId);
				if(instance.getEmpId()!=self.getId())//判断此操作的事项是不是自己的
					continue;
				
				MyDoc mydoc=new MyDoc();
				mydoc.setId(UUIDUtil.getLongId());
				mydoc.setCreateEmp(self);
				mydoc.setCategoryId(docCategoryId);
				mydoc.setCreateTime(now);
				mydoc.setModifyTime(now);
				mydoc.setName(instance.getDoc().getSubject());
				mydoc.setDocType((short)1);
				mydoc.setRelaId(instance.getDoc().getId());
				mydoc.setUseStatus((short)0);
				
				session.save(mydoc);
			}
			filehql=filehql+")";
			// Runs after the MyDoc inserts in the same transaction.
			session.createQuery(filehql).executeUpdate();
			tx.commit();
			renderText("success");
		}
		catch(Exception e1)
		{
			renderText("fail");
			e1.printStackTrace();
		}
	}
	
	//待办交流时归档
	@SuppressWarnings("unchecked")
	public void filetodoinstance()
	{
		// Processes and archives pending instances in one step. Each own instance gets status 4,
		// archiveStatus 4 and a MyDoc; the creator gets a tip. For serial and flow-chart documents
		// the next receivers are dispatched and SMS notices sent. It uses the same share-level
		// check as file.
		try
		{
			Employee self=(Employee)request.getSession().getAttribute("session_employee");
			Date now=new Date();
			String page=request.getParameter("page");
			long docCategoryId=Long.valueOf(request.getParameter("categoryId"));
			OARole role=(OARole)request.getSession().getAttribute("session_role");
			MyDocCategoryDAO categoryDAO=new MyDocCategoryDAO();
			MyDocCategory category=categoryDAO.findById(docCategoryId);
			short shareLevel=3;
			if(category.getCategoryType()==1)
			{
				shareLevel=0;
			}
			else
				//在有权限查看管理共享则得到此文档夹的最大权限值，否则只按自己的权限查看
				if(!role.getIsDocAdmin())
				{	
					JDBCUtil jdbcUtil=new JDBCUtil();
					String deptPath=jdbcUtil.getDeptPath(self.getDepartment().getId(), new DepartmentDAO());
					String[] deptIds=deptPath.split(",");
					String deptWhere="(share.relaId="+self.getDepartment().getId();
					for(String deptIdStr:deptIds)
					{
						if(ValidateUtil.isInteger(deptIdStr))
						{
							deptWhere=deptWhere+" or share.relaId="+deptIdStr;
						}
					}
					deptWhere=deptWhere+")";
					List<MyDocCategory> parentCategoryList=new ArrayList<MyDocCategory>();
					categoryDAO.getAllParentCategory(parentCategoryList,categoryDAO.findById(category.getId()));
					String categoryWhere="";
					for(MyDocCategory parentCategory:parentCategoryList)
					{
						categoryWhere=categoryWhere+" or share.categoryId="+parentCategory.getId();
					}

					String queryShareHQL="from org.britenor.oa.domain.MyDocCategoryShare as share where (share.categoryId="
						+category.getId()+categoryWhere+")"
						+" and share.useStatus=0 "
						+" and share.begTime<='"+FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", now)+"'"
						+" and share.endTime>='"+FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", now)+"'"
						+" and ((share.shareType=1 and share.relaId="+self.getId()+")"
						+" or (share.shareType=3 and "+deptWhere+")"
						+" or (share.shareType=5 and share.relaId="+self.getTitle().getId()+"))";

					List<MyDocCategoryShare> shareList=categoryDAO.queryByHQL(queryShareHQL);
					for(MyDocCategoryShare share:shareList)
					{
						if(share.getShareLevel()==0)
						{
							shareLevel=0;
							break;
						}
						else if(share.getShareLevel()==1)
							shareLevel=1;
					}

				}
				else
					shareLevel=0;
			if(shareLevel==3)
			{
				renderText("您没有权限归档至此文档夹！");
				return ;
			}
			ResourceBundle bundle=(ResourceBundle)request.getSession().getAttribute("bundle");
			String instanceIdStr=request.getParameter("selectIdStr");//要处理的多个事项
			DocInstanceDAO instancedao=new DocInstanceDAO();
			Session session=instancedao.getSession();
			Transaction tx=session.beginTransaction();
			
			// Every selected instance gets the same treatment; others' instances are skipped
			// without a message.
			String[] instanceIds=instanceIdStr.split(",");
			for(int i=0;i<instanceIds.length;i++)
			{
				String instanceId=instanceIds[i];
				DocInstance instance=instancedao.findById(Long.valueOf(instanceId));
				
				if(instance.getEmpId()!=self.getId())//判断此操作的事项是不是自己的
					continue;
				// The status is set to 4 before getNextReceiverList runs further down, so the
				// row-completion check can count this instance as passed.
				instance.setModifyTime(now);
				instance.setArchiveStatus((short)4);//归档
				instance.setOpinionStatus((short)0);
				instance.setStatus((short)4);//处理通过
				instance.setSenderStatus((short)1);//已读
				
				// When called from the process page, the same opinion, tag, opinion type and
				// uploaded attachments are applied to each selected instance.
				if("process".equals(page))
				{
					String opinion=request.getParameter("opinion");
					opinion=StringUtil.parseEnterInput(opinion);
					Short opinionType=Short.valueOf(request.getParameter("opinionType"));
					Short tagFlag=Short.valueOf(request.getParameter("tagFlag"));
					
					instance.setOpinion(opinion);
					instance.setTagFlag(tagFlag);
					instance.setOpinionType(opinionType);
					String uuid=request.getParameter("uuid");//附件
					UploadSessionManager uploadmanager=(UploadSessionManager)request.getSession().getAttribute("upload_"+uuid);
					if(uploadmanager!=null)
					{
						List<UploadFile> filelist=uploadmanager.getUploadfilelist();
						if(filelist.size()>0)
						{
							for(UploadFile uploadFile:filelist)
							{
								DocInstanceAttachment attach=new DocInstanceAttachment();
								attach.setAttachId(UUIDUtil.getLongId());
								attach.setAttachUrl(uploadFile.getServerFile().getAbsolutePath());
								attach.setAttachName(uploadFile.getRealFileName());
								attach.setCreateTime(now);
								attach.setDocInstance(instance);
								session.save(attach);
							}
						}
					}
				}
				// The instance and its document are saved; the document's lastReplyTime records
				// this action.
				session.save(instance);
				instance.getDoc().setLastReplyTime(now);
				session.save(instance.getDoc());
				//归档
				MyDoc mydoc=new MyDoc();
				mydoc.setId(UUIDUtil.getLongId());
				mydoc.setCreateEmp(self);
				mydoc.setCategoryId(docCategoryId);
				mydoc.setCreateTime(now);
				mydoc.setModifyTime(now);
				mydoc.setName(instance.getDoc().getSubject());
				mydoc.setDocType((short)1);
				mydoc.setRelaId(instance.getDoc().getId());
				mydoc.setUseStatus((short)0);
				
				session.save(mydoc);
				
				// The creator is always notified here with a type 21 tip, whatever
				// allowProcessMessage says.
				MessageTip msgtip=new MessageTip();
				msgtip.setLastSendTime(now);
				msgtip.setTipContent(self.getName()+"已经处理了您的事项【"+instance.getDoc().getSubject()+"】。 ");
				msgtip.setTipKey("collaborate.message.HaveDone");
				msgtip.setTipParams(self.getName()+"\r\n"+instance.getDoc().getSubject());
				msgtip.setTipRelaId(String.valueOf(instance.getId()));
				msgtip.setTipCreateTime(now);
				msgtip.setTipRecieverId(instance.getDoc().getCreateEmp().getId());
				msgtip.setTipSendCount(0);
				msgtip.setTipSenderId(self.getId());
				msgtip.setTipStatus((short)0);
				msgtip.setTipType((short)21);
				msgtip.setSystemCode("1001");
				session.save(msgtip);
				
				// SMS recipients are collected per instance. Only SMS is handled in this method;
				// mail and third-party notice types are not consulted.
				List<Employee> sendSMSCodeList=new ArrayList<Employee>();
				String msgContent="";
				// Parallel documents never dispatch further, so msgContent stays empty and the SMS
				// list stays empty.
				if(instance.getInstanceType()==3||instance.getInstanceType()==5)
				{
					msgContent=I18NUtil.getLocText(bundle,"collaborate.message.Send",instance.getDoc().getCreateEmp().getName(),instance.getDoc().getSubject());
					// The map goes from receiver id to instance/node number, the same as in ok.
					Map<Integer,Integer> receiverlist=getNextReceiverList(instance.getDoc(),instance);
					Iterator<Integer> iter=receiverlist.keySet().iterator();
					while(iter.hasNext())
					{
						Integer receiverid=iter.next();

						DocInstance docinstance=new DocInstance();
						docinstance.setId(UUIDUtil.getLongId());
						docinstance.setEmpId(receiverid);
						docinstance.setCreateTime(now);
						docinstance.setHashFlag((short)0);
						docinstance.setModifyTime(now);
						if(instance.getDoc().getInstanceType()==3)
							docinstance.setInstanceNo(instance.getInstanceNo()+1);
						else if(instance.getDoc().getInstanceType()==5)
							docinstance.setInstanceNo(receiverlist.get(receiverid));
							
						docinstance.setOpinion("");
						docinstance.setDoc(instance.getDoc());
						docinstance.setInstanceType(instance.getInstanceType());
						docinstance.setOpinionStatus((short)0);
						docinstance.setArchiveStatus((short)0);
						docinstance.setStatus((short)0);
						docinstance.setSenderStatus((short)0);
						docinstance.setHasReply(Boolean.FALSE);
						session.save(docinstance);
						//启动其发送消息
						MessageTip tip=new MessageTip();
						tip.setLastSendTime(now);
						tip.setTipContent(msgContent);
						tip.setTipKey("collaborate.message.Send");
						tip.setTipParams(instance.getDoc().getCreateEmp().getName()+"\r\n"+instance.getDoc().getSubject());
						tip.setTipRelaId(String.valueOf(docinstance.getId()));
						tip.setTipCreateTime(now);
						tip.setTipRecieverId(receiverid);
						tip.setTipSendCount(0);
						tip.setTipSenderId(instance.getDoc().getCreateEmp().getId());
						tip.setTipStatus((short)0);
						tip.setTipType((short)11);
						tip.setSystemCode("1001");
						session.save(tip);
						
						// SMS type 2 notifies every new receiver, type 1 only offline receivers;
						// each receiver is loaded by id for the phone number.
						if(instance.getDoc().getSmsNoteType() == 2)
						{
							EmployeeDAO empdao=new EmployeeDAO();
							sendSMSCodeList.add(empdao.findById(receiverid));
						}
						else if(instance.getDoc().getSmsNoteType() == 1)
						{
							if(!OnlineUserManager.getInstance().isUserOnline(receiverid))
							{
								EmployeeDAO empdao=new EmployeeDAO();
								sendSMSCodeList.add(empdao.findById(receiverid));
							}
						}
					}
				}
				// sendSMS runs inside the loop, before this method's commit, and uses its own DAO
				// session for the log rows.
				if(instance.getDoc().getSmsNoteType() > 0)
				{
					sendSMS(sendSMSCodeList, instance.getDoc().getId(), msgContent, instance.getDoc().getCreateEmp().getId());
				}
			}
			tx.commit();
			renderText("success");
		}
		catch(Exception e1)
		{
			renderText("fail");
			e1.printStackTrace();
		}
	}
	
	//作废
	@SuppressWarnings("unchecked")
	public void del()
	{
		// Marks the user's own documents in bulk: status 12 from the "tosend" page, status 6 from
		// any other page. The same "1=2" base is used, and now() is evaluated by the database.
		try
		{
			Employee self=(Employee)request.getSession().getAttribute("session_employee");
			
			String page=request.getParameter("page");
			String delhql="";
			if("tosend".equals(page))
			{
				delhql="update org.britenor.oa.domain.Doc as doc set doc.status =12 ,doc.modifyTime=now() where doc.createEmp.id = "+self.getId()+" and (1=2";
			}
			else
			{
				//标志为已删除
				delhql="update org.britenor.oa.domain.Doc as doc set doc.status =6 ,doc.modifyTime=now() where doc.createEmp.id = "+self.getId()+" and (1=2";
			}
			String docIdStr=request.getParameter("docIdStr");
			DocDAO docdao=new DocDAO();
			Session session=docdao.getSession();
			Transaction tx=session.beginTransaction();
			String[] docIds=docIdStr.split(",");
			for(int i=0;i<docIds.length;i++)
			{
				// Each id is parsed with Long.valueOf first, so a non-numeric id fails the request
				// before the update runs.
				delhql=delhql+" or doc.id="+Long.valueOf(docIds[i]);
			}
			delhql=delhql+")";

			session.createQuery(delhql).executeUpdate();
			tx.commit();
			renderText("success");
		}
		catch(Exception ex)
		{
			renderText("fail");
			ex.printStackTrace();
		}
	}

	//删除交流
	public void delinstance()
	{
		try
		{
			// Sets archiveStatus 2 on the listed instances, limited to the user's own through the
			// empId condition.
			Employee self=(Employee)request.getSession().getAttribute("session_employee");
			
			//标志为已删除
			String delhql="update org.britenor.oa.domain.DocInstance as instance set archiveStatus=2 where instance.empId="+self.getId()+" and (1=2 ";
			String instanceIdStr=request.getParameter("instanceIdStr");
			String[] instanceIds=instanceIdStr.split(",");
			DocInstanceDAO instancedao=new DocInstanceDAO();
			Session session=instancedao.getSession();
			Transaction tx=session.beginTransaction();

			for(String instanceId:instanceIds)
			{
				delhql=delhql+" or instance.id="+Long.valueOf(instanceId);
			}
			delhql=delhql+")";
			
			session.createQuery(delhql).executeUpdate();
			tx.commit();
			renderText("success");
		}
		catch(Exception e1)
		{
			renderText("fail");
			e1.printStackTrace();
		}
	}
	
	//设置保留标记
	public void keeptag()
	{
		// Exactly one of three parameters is used, checked in this order: docId tags one document,
		// docIdStr tags the user's own documents in bulk, instanceIdStr tags the user's own
		// instances. If none is present, nothing is rendered.
		try
		{
			Employee self=(Employee)request.getSession().getAttribute("session_employee");
			String docId=request.getParameter("docId");
			String docIdStr=request.getParameter("docIdStr");
			String instanceIdStr=request.getParameter("instanceIdStr");
			
			// The single-document path loads the document and saves it through the DAO without a
			// creator condition.
			if(docId!=null)
			{
				DocDAO docdao=new DocDAO();
				Doc document=docdao.findById(Long.valueOf(docId));
				document.setTagFlag((short)4);//保留
				docdao.save(document);
				renderText("success");
			}
			else if(docIdStr!=null)
			{
				// The bulk path uses the "1=2" base and updates modifyTime with the database's
				// now().
				String taghql="update org.britenor.oa.domain.Doc as doc set doc.tagFlag=4,doc.modifyTime=now() where doc.createEmp.id = "+self.getId()+" and (1=2";
				String[] docIds=docIdStr.split(",");
				for(int i=0;i<docIds.length;i++)
				{
					taghql=taghql+" or doc.id="+Long.valueOf(docIds[i]);
				}
				taghql=taghql+")";
				DocDAO docdao=new DocDAO();
				Session session=docdao.getSession();
				Transaction tx=session.beginTransaction();
				session.createQuery(taghql).executeUpdate();
				tx.commit();
				renderText("success");
			}
			else if(instanceIdStr!=null)
			{
				String taghql="update org.britenor.oa.domain.DocInstance as instance set instance.tagFlag=4 where instance.empId="+self.getId()+" and (1=2 ";
				String[] instanceIds=instanceIdStr.split(",");
				for(String instanceId:instanceIds)
				{
					taghql=taghql+" or instance.id="+Long.valueOf(instanceId);
				}
				taghql=taghql+")";
				DocDAO docdao=new DocDAO();
				Session session=docdao.getSession();
				Transaction tx=session.beginTransaction();
				session.createQuery(taghql).executeUpdate();
				tx.commit();
				renderText("success");
			}
		}
		catch(Exception e)
		{
			renderText("fail");
			e.printStackTrace();
		}
	}

	//撤销保留标记
	public void undotag()
	{
		// Clears tagFlag to 0. For a single docId the creator clears the document's flag and
		// anyone else clears their own instances on it. A docIdStr clears both the user's own
		// documents and the user's instances on them in one transaction. An instanceIdStr clears
		// the listed own instances.
		try
		{
			Employee self=(Employee)request.getSession().getAttribute("session_employee");
			String docId=request.getParameter("docId");
			String docIdStr=request.getParameter("docIdStr");
			String instanceIdStr=request.getParameter("instanceIdStr");
			DocDAO docdao=new DocDAO();
			
			if(docId!=null)
			{
				Doc doc=docdao.findById(Long.valueOf(docId));
				DocInstanceDAO docinstancedao=new DocInstanceDAO();
				// A non-creator only touches instances on this document whose empId is theirs.
				if(doc.getCreateEmp().getId()!=self.getId())
				{
					for(DocInstance instance:doc.getDocInstances())
					{
						if(instance.getEmpId()==self.getId())
						{
							instance.setTagFlag((short)0);
							docinstancedao.save(instance);
						}
					}
				}
				else
				{
					doc.setTagFlag((short)0);
					docdao.save(doc);
				}
				renderText("success");
			}
			else if(docIdStr!=null)
			{
				String taghql="update org.britenor.oa.domain.Doc as doc set doc.tagFlag=0,doc.modifyTime=now() where doc.createEmp.id = "+self.getId()+" and (1=2";
				String[] docIds=docIdStr.split(",");
				for(int i=0;i<docIds.length;i++)
				{
					taghql=taghql+" or doc.id="+Long.valueOf(docIds[i]);
				}
				taghql=taghql+")";
				
				// The instance update reuses the document ids, reaching instances through
				// instance.doc.id, so the receiver's side of each document is untagged as well.
				String instancetaghql="update org.britenor.oa.domain.DocInstance as instance set instance.tagFlag=0 where instance.empId="+self.getId()+" and (1=2 ";
				for(int i=0;i<docIds.length;i++)
				{
					instancetaghql=instancetaghql+" or instance.doc.id="+Long.valueOf(docIds[i]);
				}
				instancetaghql=instancetaghql+")";
				
				Session session=docdao.getSession();
				Transaction tx=session.beginTransaction();
				session.createQuery(taghql).executeUpdate();
				session.createQuery(instancetaghql).executeUpdate();
				tx.commit();
				renderText("success");
			}
			else if(instanceIdStr!=null)
			{
				String taghql="update org.britenor.oa.domain.DocInstance as instance set instance.tagFlag=0 where instance.empId="+self.getId()+" and (1=2 ";
				String[] instanceIds=instanceIdStr.split(",");
				for(String instanceId:instanceIds)
				{
					taghql=taghql+" or instance.id="+Long.valueOf(instanceId);
				}
				taghql=taghql+")";
				Session session=docdao.getSession();
				Transaction tx=session.beginTransaction();
				session.createQuery(taghql).executeUpdate();
				tx.commit();
				renderText("success");
			}
		}
		catch(Exception e)
		{
			renderText("fail");
			e.printStackTrace();
		}
	}

	/**
	 * Decides whether all members on one route row (or flow-chart node) are done. It returns true
	 * only when nobody stopped, at least one passed and nobody is still open.
	 */
	private boolean isTheseMembersFinish(String[] memberarray,Doc doc,int index)
	{
				//本行成员都处理通过且无人终止时才算处理完毕
				int yesflag=0;
				int noflag=0;
				int stopflag=0;
				
				// For each member, only the first instance with that row index and employee id is
				// counted. Members with no such instance add nothing.
				for(int j=0;j<memberarray.length;j++)
				{
					for(DocInstance instance:doc.getDocInstances())
					{
						// Status 0 and 2 count as open, 4 as passed, 5 as stopped, and 1 as both
						// passed and open. Any other status is ignored.
						if(index==instance.getInstanceNo()&&memberarray[j].equals(instance.getEmpId().toString()))
						{
							if(instance.getStatus()==0)
							{
								noflag++;
							}
							else if(instance.getStatus()==2)
							{
								noflag++;
							}
							else if(instance.getStatus()==4)//处理通过
							{
								yesflag++;
							}
							else if(instance.getStatus()==5)//终止
							{
								stopflag++;
							}
							else if(instance.getStatus()==1)
							{
								// Example: statuses 4 and 4 give yes 2, no 0, so true. Statuses 4
								// and 1 give yes 2, no 1, so false. Statuses 4 and 5 give a stop,
								// so false. Only the noflag==0 branch can return true.
								noflag++;
								yesflag++;
							}
							break;
						}
					}
				}
				if(stopflag!=0)
				{
					return false;
				}
				else if(yesflag==0)
				{
					return false;
				}
				else if(noflag==0)//都同意
				{
					return true;
				}
				else if(yesflag!=0&&noflag!=0)//有人同意
				{
					return false;
				}
				return false;
	}
	
	//返回下一级接收人列表
	private Map<Integer,Integer> getNextReceiverList(Doc doc,DocInstance instance)
	{
		// Maps each next receiver's employee id to the instance or node number to give them. It
		// stays empty when the current step is not finished, when it is the last one, or for
		// instance types other than 3 and 5.
		Map<Integer,Integer> receiverlist=new HashMap<Integer,Integer>();
		
		// Serial documents store one route row per comma-separated entry of docTrack, and the
		// instance's instanceNo is its row index.
		if(doc.getInstanceType()==3)//串行流程图
		{
			boolean isExistNext=false;//是否存在下一行
			int thisinstanceindex=instance.getInstanceNo();//当前行
			
			String doctrackarray[]=doc.getDocTrack().split(",");
			String thistrackstr=doctrackarray[thisinstanceindex];
			// A row starting with "P" holds a single handler, so it is finished as soon as that
			// instance's status is 2 or more.
			if("P".equals(thistrackstr.substring(0,1)))//当前处理人是自由经办的
			{
				if(instance.getStatus()>=2)
				{
					int lastindex=doctrackarray.length-1;//到达最后一行
					if(thisinstanceindex!=lastindex)
						isExistNext=true;
				}
			}
			else
			{
				// Other rows are expanded by StringUtil.parseDeptTrack into member id strings and
				// checked with isTheseMembersFinish.
				String[] memberarray=StringUtil.parseDeptTrack(thistrackstr);
				//判断此行成员是否处理完毕
				if(isTheseMembersFinish(memberarray,doc,thisinstanceindex))
				{
					int lastindex=doctrackarray.length-1;//到达最后一行
					if(thisinstanceindex!=lastindex)
						isExistNext=true;
				}
			}
			//处理下一个接收人
			if(isExistNext)
			{
				int nextinstanceindex=thisinstanceindex+1;//下一行
				String nexttrackstr=doctrackarray[nextinstanceindex];
				// The next row is read only when the current row is not the last. Example: with
				// three rows and instanceNo 1, row 2 is read; with instanceNo 2 nothing is
				// returned.
				String type=nexttrackstr.substring(0, 1);
				if("P".equals(type))//自由经办
				{
					// "P" is followed directly by the employee id, so a row "P12" yields receiver
					// 12.
					Integer empid=Integer.valueOf(nexttrackstr.substring(1));
					receiverlist.put(empid, 0);
				}
				else
				{
					String memberarray[]=StringUtil.parseDeptTrack(nexttrackstr);
					for(int j=0;j<memberarray.length;j++)
					{
						Integer empid=Integer.valueOf(memberarray[j]);
						receiverlist.put(empid, 0);
					}
				}
			}
		}//串行判断完成
		else if(doc.getInstanceType()==5)//展开流程图
		{
			// Flow-chart documents keep an XML track; the instance's instanceNo is the number of
			// its node in that tree.
			boolean isThisNodeFinish=false;
			String trackXML=doc.getDocTrack();
			Integer nodeNumber=instance.getInstanceNo();//流程图中节点编号
			
			Root root=TrackParser.trackXMLToRoot(trackXML);
			Node node=root.findNode(nodeNumber.toString());
			// A "P" node counts as finished at once, without looking at any instance status.
			if("P".equals(node.getType()))//当前处理人是自由经办的
			{
				isThisNodeFinish=true;
			}
			else//判断当前节点是否处理结束了？
			{
				// A node's members are a comma-separated id list, checked with
				// isTheseMembersFinish.
				String members=node.getMembers();//得到本节点中的成员
				String[] memberarray=members.split(",");
				//判断此行成员是否处理完毕
				if(isTheseMembersFinish(memberarray,doc,nodeNumber))
				{
					isThisNodeFinish=true;
				}
			}
			if(isThisNodeFinish)//本节点处理结束了就找下一个节点，并把下一个节点放入流程图中去
			{
				// Every child node of a finished node becomes a receiver set, so a node with two
				// children dispatches to both branches at once.
				List<Node> nextnodes=node.getNodes();
				for(Node element:nextnodes)
				{
					if("P".equals(element.getType()))//自由经办
					{
						// For a "P" child the node's id is used as the receiver id, and the
						// child's number becomes the new instance's number.
						receiverlist.put(Integer.valueOf(element.getId()), Integer.valueOf(element.getNumber()));
					}
					else
					{
						String members=element.getMembers();
						String[] memberarray=members.split(",");
						for(int j=0;j<memberarray.length;j++)
						{
							Integer receiverid=Integer.valueOf(memberarray[j]);
							// One employee in several child nodes appears once, with the number of
							// the last node put into the map.
							receiverlist.put(receiverid, Integer.valueOf(element.getNumber()));
						}
					}
				}
			}
		}
		return receiverlist;
	}
	
	//待处理事项 催办
	@SuppressWarnings("unchecked")
	public void remind()
	{
		// Lets the creator of a document send a reminder tip (type 90) to chosen employees. Only
		// employees passing the HQL status filters are reached.
		try
		{
			Employee self=(Employee)request.getSession().getAttribute("session_employee");
			String docId=request.getParameter("docId");
			String empIdStr=request.getParameter("empIdStr");
			
			DocDAO docDAO=new DocDAO();
			EmployeeDAO empDAO=new EmployeeDAO();
			Doc doc=docDAO.findById(Long.valueOf(docId));
			// Only the document's creator may send reminders.
			if(doc.getCreateEmp().getId()!=self.getId())
			{
				renderText("您没有权限对此协同进行催办！");
				return ;
			}
			String[] empIds=empIdStr.split(",");
			
			// Only employees in use, with employee status 0, a duty role id other than 0 and a
			// non-empty login id are included. The "emp.id=0" base lets each id be appended with
			// "or"; a non-numeric id fails the request. Results are ordered by employee code.
			String empHQL="from org.britenor.cc.domain.Employee as emp where emp.useStatus=0 and emp.empStatus=0 and emp.duty.oaRoleId !=0 and emp.loginId!='' and (emp.id=0";
			String orderBy=" order by emp.code";
			for(String empId:empIds)
			{
				empHQL=empHQL+" or emp.id="+Long.valueOf(empId);
			}
			empHQL=empHQL+")";
			List<Employee> empList=empDAO.queryByHQL(empHQL+orderBy);
			Date now=new Date();
			Session hsession=empDAO.getSession();
			Transaction tx=hsession.beginTransaction();

			// Each reminder relates to the document id; ids that fail the filter get none.
			for(Employee emp:empList)
			{
				//消息提醒
				MessageTip msgtip=new MessageTip();
				msgtip.setLastSendTime(now);
				msgtip.setTipContent("催办："+self.getName()+"请您尽快处理【"+doc.getSubject()+"】！");
				msgtip.setTipRelaId(String.valueOf(doc.getId()));
				msgtip.setTipKey("collaborate.message.HaveRemind");
				msgtip.setTipParams(self.getName()+"\r\n"+doc.getSubject());
				msgtip.setTipCreateTime(now);
				msgtip.setTipRecieverId(emp.getId());
				msgtip.setTipSendCount(0);
				msgtip.setTipSenderId(self.getId());
				msgtip.setTipStatus((short)0);
				msgtip.setTipType((short)90);
				msgtip.setSystemCode("1001");
				hsession.save(msgtip);
			}
			tx.commit();
			renderText("success");
		}
		catch(Exception e)
		{
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	//保存回复
	public void saveOpinionReply()
	{
		// Saves a reply to an instance's opinion, with attachments. It updates the instance's read
		// and reply flags and, when haveMessage is "true", notifies the creator and the instance's
		// handler.
		try
		{
			ResourceBundle bundle=(ResourceBundle)request.getSession().getAttribute("bundle");
			Employee self=(Employee)request.getSession().getAttribute("session_employee");
			Date now=new Date();
			String haveMessage=request.getParameter("haveMessage");
			String content=request.getParameter("content");
			
			// Replies longer than 500 characters are refused with a localized message; a missing
			// content makes length() throw, so the request renders "fail".
			if(content.length()>500)
			{
				renderText(bundle.getString("collaborate.message.ReplyWordCountNotAllow500"));
				return;
			}
			
			String instanceId=request.getParameter("instanceId");
			String uuid=request.getParameter("uuid");
			
			DocInstanceDAO instancedao=new DocInstanceDAO();
			DocInstance instance=instancedao.findById(Long.valueOf(instanceId));
			DocOpinionReply reply=new DocOpinionReply();
			reply.setId(UUIDUtil.getLongId());
			reply.setContent(content);
			reply.setCreateEmp(self);
			reply.setCreateTime(now);
			reply.setIsHidden(false);
			reply.setInstance(instance);
			
			//附件处理
			UploadSessionManager uploadmanager=(UploadSessionManager)request.getSession().getAttribute("upload_"+uuid);
			if(uploadmanager!=null)
			{
				// Attachments join the reply's own collection; the upload's file id becomes the
				// attachment number.
				for(UploadFile uploadFile:uploadmanager.getUploadfilelist())
				{
					DocOpinionReplyAttachment attach=new DocOpinionReplyAttachment();
					// Attachment ids are the most significant 64 bits of a random UUID.
					attach.setId(UUID.randomUUID().getMostSignificantBits());
					attach.setAttachNo(uploadFile.getFileId());
					attach.setReply(reply);
					attach.setAttachUrl(uploadFile.getServerFile().getAbsolutePath());
					attach.setAttachName(uploadFile.getRealFileName());
					attach.setCreateTime(now);
					reply.getAttachments().add(attach);
				}
			}
			
			DocOpinionReplyDAO replydao=new DocOpinionReplyDAO();
			EmployeeDAO empdao=new EmployeeDAO();
			Session session=replydao.getSession();
			Transaction tx=session.beginTransaction();
			
			session.save(reply);
			
			boolean instancechangeflag=false;
			// Boolean.valueOf is true only for "true" in any letter case; any other value or a
			// missing parameter takes the no-message branch, which changes the same flags without
			// tips.
			if(Boolean.valueOf(haveMessage))
			{
				//回复人不是发起人时给发起人发一个提醒消息
				if(instance.getDoc().getCreateEmp().getId()!=self.getId())
				{
					// When the replier is not the creator, the creator gets a tip and the
					// instance's sender status becomes 1.
					MessageTip msgtip=new MessageTip();
					msgtip.setLastSendTime(now);
					msgtip.setTipContent(self.getName()+"对事项【"+instance.getDoc().getSubject()+"】中"+empdao.findById(instance.getEmpId()).getName()+"的意见进行了回复。 ");
					msgtip.setTipRelaId(String.valueOf(instance.getId()));
					msgtip.setTipKey("collaborate.message.HaveReply");
					msgtip.setTipParams(self.getName()+"\r\n"+instance.getDoc().getSubject()+"\r\n"+empdao.findById(instance.getEmpId()).getName());
					msgtip.setTipCreateTime(now);
					msgtip.setTipRecieverId(instance.getDoc().getCreateEmp().getId());
					msgtip.setTipSendCount(0);
					msgtip.setTipSenderId(self.getId());
					msgtip.setTipStatus((short)0);
					msgtip.setTipType((short)21);
					msgtip.setSystemCode("1001");
					session.save(msgtip);
					
					instance.setSenderStatus((short)1);//已读
					instancechangeflag=true;
				}
				
				//给处理人发一个提醒消息
				if((instance.getEmpId()!=self.getId())&&(instance.getEmpId()!=instance.getDoc().getCreateEmp().getId()))
				{
					// When the handler is neither the replier nor the creator, the handler gets a
					// tip and hasReply is set. Example: the creator replying on handler H's
					// instance notifies only H; H replying on their own instance notifies only the
					// creator.
					MessageTip msgtip2=new MessageTip();
					msgtip2.setLastSendTime(now);
					msgtip2.setTipContent(self.getName()+"对事项【"+instance.getDoc().getSubject()+"】中"+empdao.findById(instance.getEmpId()).getName()+"的意见进行了回复。 ");
					msgtip2.setTipRelaId(String.valueOf(instance.getId()));
					msgtip2.setTipKey("collaborate.message.HaveReply");
					msgtip2.setTipParams(self.getName()+"\r\n"+instance.getDoc().getSubject()+"\r\n"+empdao.findById(instance.getEmpId()).getName());
					msgtip2.setTipCreateTime(now);
					msgtip2.setTipRecieverId(instance.getEmpId());
					msgtip2.setTipSendCount(0);
					msgtip2.setTipSenderId(self.getId());
					msgtip2.setTipStatus((short)0);
					msgtip2.setTipType((short)21);
					msgtip2.setSystemCode("1001");
					session.save(msgtip2);
					
					instance.setHasReply(Boolean.TRUE);
					instancechangeflag=true;
				}
			}
			else
			{
				if(instance.getDoc().getCreateEmp().getId()!=self.getId())
				{
					instance.setSenderStatus((short)1);//已读
					instancechangeflag=true;
				}
				if((instance.getEmpId()!=self.getId())&&(instance.getEmpId()!=instance.getDoc().getCreateEmp().getId()))
				{
					instance.setHasReply(Boolean.TRUE);
					instancechangeflag=true;
				}
			}
			// replyEmpId and the document's lastReplyTime are updated only when one of the flags
			// above changed; a creator replying on their own instance changes neither.
			if(instancechangeflag)
			{
				instance.setReplyEmpId(self.getId());
				Doc doc=instance.getDoc();
				doc.setLastReplyTime(now);
				session.save(instance);
				session.save(doc);
			}
			tx.commit();
			renderText("success");
			// The upload entry is removed only after a successful commit.
			request.getSession().removeAttribute("upload_"+uuid);
		}
		catch(Exception e)
		{
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	//查询意见回复的HTML
	public void queryOpinionReplyHTML()
	{
		// Renders the replies of one instance as HTML, oldest first. Reply text and attachment
		// names are HTML-escaped, and each attachment gets an icon and a download link.
		ResourceBundle bundle=(ResourceBundle)request.getSession().getAttribute("bundle");
		String instanceId=request.getParameter("instanceId");
		// The id is parsed to a Long and back, so only a number reaches the query. A non-numeric
		// id throws out of this method, since it has no catch block.
		if(instanceId!=null)
			instanceId=String.valueOf(Long.valueOf(instanceId));//只接受数字编号
		StringBuffer html=new StringBuffer();
		String hql="from org.britenor.oa.domain.DocOpinionReply where instance.id="+instanceId+" order by createTime";
		DocOpinionReplyDAO replydao=new DocOpinionReplyDAO();
		List<DocOpinionReply> querylist=replydao.queryByHQL(hql);
		for(DocOpinionReply opinionReply:querylist)
		{
			html.append("<div class='OpinionTitle' id='AnchorReply").append(opinionReply.getId()).append("'>").
			append(FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss ",opinionReply.getCreateTime())).
			append("<span class='EmpName'>").
			append(opinionReply.getCreateEmp().getName()).
			append("</span>：").
			append("</div>").
			append("<div class='OpinionContent wordbreak'>").
			append(StringEscapeUtils.escapeHtml(opinionReply.getContent())).
			append("</div>");
			// The attachment block is emitted only when a reply has attachments. Its label comes
			// from the session bundle, so a missing bundle throws here.
			if(opinionReply.getAttachments().size()>0)
			{
				html.append("<div class='OpinionContent'>")
				.append(bundle.getString("collaborate.detail.Attach")+"：");//附件
				for(DocOpinionReplyAttachment attach:opinionReply.getAttachments())
				{
					// The icon name comes from StringUtil.getFileType, with "unkown" as the
					// fallback. The link passes the attachment's creation time formatted
					// "yyyyMMddHHmmss.sss" as timestamp, together with its id.
					html.append("<span style='font-size:13px;white-space : nowrap;'>")
					.append("<img src='").append(request.getContextPath()).append("/common/images/fileicons/").append(StringUtil.getFileType(attach.getAttachName(),"unkown")).append(".gif'>")
					.append("<a href='"+request.getContextPath()+"/collaborate.do?actionmethod=downReplyAttach&type=DocReplyAttachment&timestamp=").append(FormatUtil.formatDate("yyyyMMddHHmmss.sss", attach.getCreateTime())).append("&id=").append(attach.getId()).append("'>")
					.append(StringEscapeUtils.escapeHtml(attach.getAttachName())).append("</a>")
					.append("</span>");
				}
				html.append("</div>");
			}
		}
		renderText(html.toString());
	}
	
	//判断是否授权
	public void checkTrack()
	{
		// Checks whether any planned receiver has a CollaborateConf entry. It returns "success"
		// when none does, or else the joined localized notices naming the employee, the cause and
		// the trusted employee. Types other than 1 and 5 always return "success".
		ResourceBundle bundle=(ResourceBundle)request.getSession().getAttribute("bundle");
		String trackStr=request.getParameter("trackStr");
		Short instanceType=Short.valueOf(request.getParameter("instanceType"));
		CollaborateConfDAO confdao=new CollaborateConfDAO();
		EmployeeDAO empdao=new EmployeeDAO();
		List<CollaborateConf> conflist=confdao.queryByHQL("from org.britenor.oa.domain.CollaborateConf");
		
		String result="success";
		String cause="";
		
		// Flow-chart routes are read from the session's "root" tree, the same attribute save
		// removes after commit.
		if(instanceType==5)
		{
			Root root=(Root)request.getSession().getAttribute("root");
			for(CollaborateConf conf:conflist)
			{
				// root.isContainsEmp searches all nodes of the tree for the entry's employee id.
				if(root.isContainsEmp(root.getNodes(), conf.getEmpId().toString()))
				{
					Employee trustEmp=empdao.findById(conf.getTrustEmpId());
					Employee confEmp=empdao.findById(conf.getEmpId());
					cause=cause+I18NUtil.getLocText(bundle,"collaborate.message.HaveAuthorized",confEmp.getName(),conf.getTrustCause(),trustEmp.getName());
				}
			}
		}
		else if(instanceType==1)
		{
			FlowChartHelper flowhelper=new FlowChartHelper();
			List<Employee> receiverList=flowhelper.getParallelReceiverList(trackStr);
			for(CollaborateConf conf:conflist)
			{
				boolean containsEmp=false;
				for(Employee receiver:receiverList)
				{
					// Parallel routes are parsed from trackStr; each entry needs only one matching
					// receiver.
					if(receiver.getId()==conf.getEmpId())
					{
						containsEmp=true;
						break;
					}
				}
				if(containsEmp)
				{
					Employee trustEmp=empdao.findById(conf.getTrustEmpId());
					Employee confEmp=empdao.findById(conf.getEmpId());
					cause=cause+I18NUtil.getLocText(bundle,"collaborate.message.HaveAuthorized",confEmp.getName(),conf.getTrustCause(),trustEmp.getName());
				}
			}
		}
		// Notices are appended one per matching entry without a separator, so two matches give one
		// string holding both texts.
		if(!"".equals(cause))
			result=cause;
		renderText(result);
	}
}
