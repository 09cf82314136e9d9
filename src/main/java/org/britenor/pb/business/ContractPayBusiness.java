/*
 * Runs the approval workflow for paying one contract installment, driven by HTTP parameters and
 * the employee stored in the session. save checks the route against the active rules, builds a pay
 * sheet and a track, and chains one track instance per approver, with a pay admin last. undo
 * withdraws the request, delete removes one that is no longer in progress, and process records one
 * approver's decision and hands the request on along the parentId chain. Each method does its
 * writes in one Hibernate transaction taken from a DAO's session and answers with plain text. The
 * SMS, mail and third-party notices go out only after the commit, while the MessageTip rows are
 * saved inside the transaction.
 */
package org.britenor.pb.business;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sourceforge.jeval.Evaluator;

import org.apache.commons.lang.time.DateUtils;
import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.dao.QueryTemplateDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.cc.domain.MessageTip;
import org.britenor.cc.domain.QueryTemplate;
import org.britenor.cc.domain.QueryTemplateItem;
import org.britenor.common.business.AbstractBusiness;
import org.britenor.common.components.myaffair.MyAffair;
import org.britenor.common.components.myaffair.MyAffairSessionManager;
import org.britenor.common.components.onlineuser.OnlineUserManager;
import org.britenor.common.components.sequence.SequenceNumberException;
import org.britenor.common.components.upload.UploadFile;
import org.britenor.common.components.upload.UploadSessionManager;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MessageNoteUtil;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.pb.dao.ContractSubDAO;
import org.britenor.pb.dao.PaySheetDAO;
import org.britenor.pb.dao.TrackDAO;
import org.britenor.pb.dao.TrackInstanceDAO;
import org.britenor.pb.dao.TrackRuleDAO;
import org.britenor.pb.domain.ContractSub;
import org.britenor.pb.domain.PaySheet;
import org.britenor.pb.domain.PaySheetAffair;
import org.britenor.pb.domain.PaySheetAttachment;
import org.britenor.pb.domain.Track;
import org.britenor.pb.domain.TrackInstance;
import org.britenor.pb.domain.TrackRule;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class ContractPayBusiness extends AbstractBusiness
{

	public ContractPayBusiness(HttpServletRequest request, HttpServletResponse response)
	{		
		super(request,response);
	}

	//保存并发送付款申请
	public void save()
	{
		// A SequenceNumberException gets its own reply. Any other exception, including a
		// NumberFormatException from a malformed id or an IllegalArgumentException from a
		// malformed date, ends in "fail".
		try
		{
			ResourceBundle bundle = (ResourceBundle)request.getSession().getAttribute("bundle");
			String trackId = request.getParameter("trackId");
			
			Employee self = (Employee)request.getSession().getAttribute("session_employee");
			Date now = new Date();//创建起始时间			

			TrackDAO trackdao = new TrackDAO();
			EmployeeDAO empdao = new EmployeeDAO();
	
			PaySheetDAO sheetdao = new PaySheetDAO();
			TrackRuleDAO ruledao = new TrackRuleDAO();		
			QueryTemplateDAO templatedao = new QueryTemplateDAO();
			
			// This one session and transaction covers the deletes, the sub update and the saves
			// below, so they take effect together at the commit.
			Session session = trackdao.getSession();
			Transaction tx = session.beginTransaction();
			
			// A trackId marks a resubmission. The earlier pay sheet and track are deleted in this
			// same transaction, so they disappear only if the new request commits.
			if(!ValidateUtil.isNull(trackId))
			{
				Track _track = trackdao.findById(Long.valueOf(trackId));
				//只有申请人自己可以重新提交
				if(_track.getCreateEmp().getId()!=self.getId())
				{
					this.renderText(bundle.getString("common.message.NoAuthToDel"));
					return;
				}
				// The track's relaObjectId holds the pay sheet id; save sets it that way further
				// down.
				PaySheet _sheet = sheetdao.findById(_track.getRelaObjectId());
				
				session.delete(_sheet);
				session.delete(_track);			
			}
						
			ContractSubDAO subdao = new ContractSubDAO();
			String subject = request.getParameter("subject"); //流程主题
			String trackStr = request.getParameter("trackStr"); //流程路由
			String adminTrackStr = request.getParameter("adminStr"); //管理节点人员
			
			String contractSubId = request.getParameter("contractSubId");
			ContractSub sub = subdao.findById(Long.valueOf(contractSubId));
			
			//流程参与人的条件
			String trackEmpCondition = "(emp.id="+self.getId(); 
			//拆分trackStr，格式：E1,E2,E3
			for(String empId : trackStr.split(",")) 
			{
				// Each route entry carries a one-character prefix before the numeric employee id,
				// and the prefix is dropped here.
				empId = empId.substring(1);
				trackEmpCondition += " or emp.id="+Integer.valueOf(empId);
				
			}
			// adminStr is a single prefixed entry, handled the same way as a route entry.
			String adminId = adminTrackStr.substring(1);
			// The request is refused unless empdao.isPayAdmin accepts the chosen final node.
			if(!empdao.isPayAdmin(Integer.valueOf(adminId)))
			{
				this.renderText("流程最后一个节点必须选择付款管理员！");
				return;
			}
			trackEmpCondition += " or emp.id="+adminId+" )"; 
			//流程规则
			String hql_trackrule = "from org.britenor.pb.domain.TrackRule as rule where rule.relaObject='contractpay' and useStatus=0 order by code";
			// Only active rules (useStatus 0) for contractpay are loaded, in code order. The first
			// rule that applies and is broken ends the request, and its name becomes the reply.
			List<TrackRule> rulelist = ruledao.queryByHQL(hql_trackrule);
			
			for(TrackRule rule : rulelist)
			{
				//业务逻辑
				String bizExp = "";
				QueryTemplate biztemplate = templatedao.findById(rule.getBizTemplateId());

				Iterator<QueryTemplateItem> biziter = biztemplate.getTemplateItems().iterator();
				// The "1==1" seed means a template with no items still evaluates to true, so such
				// a rule applies to every request.
				bizExp = "(1==1 ";
				while(biziter.hasNext())
				{
					QueryTemplateItem item = (QueryTemplateItem)biziter.next();				
					bizExp += item.toEXP();
				}
					
				bizExp += ")";
				// The placeholders take the applicant's department id and the installment amount
				// before evaluation.
				bizExp = bizExp.replaceAll("@createDeptId",String.valueOf(self.getDepartment().getId()));
				bizExp = bizExp.replaceAll("@payMoneyXx", sub.getAmount().toString());
				
				Evaluator evaluator = new Evaluator();
				// JEval returns boolean results as "1.0" or "0.0". Only a true business condition
				// makes this rule check the participants.
				if("1.0".equals(evaluator.evaluate(bizExp)))
				{
					
					//用户条件
					String userHQL_order = "";				
					QueryTemplate usertemplate = templatedao.findById(rule.getUserTemplateId());
					
					Iterator<QueryTemplateItem> useriter = usertemplate.getTemplateItems().iterator();
					userHQL_order = "(1=1 ";
					while(useriter.hasNext())
					{
						QueryTemplateItem item = (QueryTemplateItem)useriter.next();				
						userHQL_order += item.toHQL();				
					}
					userHQL_order += ") ";
					// Renames the template's employee alias to emp so its conditions fit the count
					// query built next.
					userHQL_order = userHQL_order.replaceAll("empfile.oaTblEmployee", "emp");
								
					// Counts how many route participants meet the rule's user condition.
					userHQL_order = "select count(*) from org.britenor.cc.domain.Employee as emp where "+trackEmpCondition + " and "+ userHQL_order;
	
					int userCount = empdao.queryCountByHQL(userHQL_order);
					// Constraint type 1 requires at least one matching participant. Any other type
					// forbids all matches.
					if(rule.getConstraintType()==(short)1)
					{
						if(userCount==0)
						{
							this.renderText(rule.getName());
							return ;
						}
					}
					else
					{
						if(userCount>0)
						{
							this.renderText(rule.getName());
							return;
						}
					}
				}
			}
			String payMemo = request.getParameter("PayMemo"); //付款备注
			String payUsage = request.getParameter("PayUsage"); // 付款说明
			String payDate = request.getParameter("PayDate"); //计划付款日期
			// Plain string comparison works here because "yyyy-MM-dd" is fixed-width, so text
			// order equals date order. The allowed window runs from today to today plus 90 days,
			// both ends included. A date 91 days ahead is rejected, and 90 days ahead is accepted.
			if(payDate.compareTo(FormatUtil.formatDate("yyyy-MM-dd", now))<0)
			{
				this.renderText(bundle.getString("contractpay.message.PayPlanDateLimt"));
				return;
			}
			if(payDate.compareTo(FormatUtil.formatDate("yyyy-MM-dd", DateUtils.addDays(now, 90)))>0 )
			{
				this.renderText(bundle.getString("contractpay.message.PayPlanDateLimt"));
				return;
			}						
			String payMoneyDx = request.getParameter("PayDX"); //金额大写
			
			// A payStatus above 0 means an open request already exists for this installment. undo,
			// and a return in process, set it back to 0.
			if(sub.getPayStatus()>0)
			{
				this.renderText("这一笔款项已有人发出合同支出申请，不可以重复申请！");
				return;
			}
			
			// Together with the next check, this allows payment only when the contract status is
			// exactly 3.
			if(sub.getContract().getStatus()<3)
			{
				this.renderText("合同未审批通过，不可以申请付款！");
				return;
			}
			
			if(sub.getContract().getStatus()>3)
			{
				this.renderText("合同已终止，不可以申请付款！");
				return;
			}
			
			//将该子合同的支出状态标记为申请中
			sub.setPayStatus((short)1);
			session.save(sub);
			
			PaySheet paysheet = new PaySheet();
			paysheet.setId(UUIDUtil.getLongId());
			paysheet.setCashierEmpId(0); //出纳员工ID
			paysheet.setContractSubId(sub.getId());
			paysheet.setCreateDeptId(self.getDepartment().getId());
			paysheet.setCreateDeptName(self.getDepartment().getName());
			paysheet.setDeptId(self.getDepartment().getId());
			paysheet.setEmpId(self.getId());
			paysheet.setCreateEmp(self);
			paysheet.setCreateTime(now);
			paysheet.setPlanPayDate(java.sql.Date.valueOf(payDate));
			paysheet.setPayMemo(payMemo);
			// The seller's bank details and name are stored on the sheet at submission time.
			paysheet.setPayAccount(sub.getContract().getSeller().getBankAccount());
			paysheet.setPayBank(sub.getContract().getSeller().getBank());
			paysheet.setPayMoneyDx(payMoneyDx);
			paysheet.setPayMoneyXx(sub.getAmount());
			paysheet.setPaySellerName(sub.getContract().getSeller().getName());
			paysheet.setPayStatus((short)1);
			paysheet.setSettleType(sub.getContract().getSettleType());
			paysheet.setCurrency(sub.getContract().getCurrency());
			paysheet.setPayUsage(payUsage);
			paysheet.setPaySheetType((short)1); //合同付款
			paysheet.setCode(sheetdao.generatePaySheetCode());
			paysheet.setSubject(subject);
			paysheet.setCashierEmpId(0);//出纳员
			paysheet.setCheckEmpId(0);//审核员
			paysheet.setRepayEmpId(0);//打回员
			paysheet.setUndoEmpId(0);//撤单员
			paysheet.setCheckStatus((short)0); //合同未做审核处理
			paysheet.setRealPayStatus((short)0);//合同未真实支出
			paysheet.setPayEmpId(0);//付款员工ID
			// The corporation id comes from the applicant's department.
			paysheet.setCorpId(self.getDepartment().getSellCorpId());
			
			//附件				
			String uuid = request.getParameter("uuid");
			// Uploaded files sit in the session under "upload_" plus the form's uuid. Each one
			// becomes an attachment linked to the sheet in both directions. Without a manager, the
			// sheet gets no attachments.
			UploadSessionManager uploadmanager = (UploadSessionManager)request.getSession().getAttribute("upload_"+uuid);
			if(uploadmanager!=null)
			{
				List<UploadFile> filelist = uploadmanager.getUploadfilelist();
				if(filelist.size()>0)
				{	
					for(UploadFile uploadFile : filelist)
					{
						PaySheetAttachment attach = new PaySheetAttachment();					
						attach.setId(UUIDUtil.getLongId());					
						attach.setAttachUrl(uploadFile.getServerFile().getAbsolutePath());
						attach.setAttachName(uploadFile.getRealFileName());
						attach.setCreateTime(now);
						attach.setPaySheet(paysheet);
						paysheet.getPaySheetAttachments().add(attach);
					}
				}
			}			
			//与合同相关的项目
			MyAffairSessionManager afairManager = (MyAffairSessionManager) request.getSession().getAttribute("myaffair_"+uuid);
			
			if(afairManager!=null)
			{
				List<MyAffair> affairList = afairManager.getAffairList();
				if(affairList.size()>0)
				{
					int orderNo=0;
					for(MyAffair affair : affairList)
					{
						orderNo++;
						PaySheetAffair docAffair = new PaySheetAffair();
						docAffair.setId(UUIDUtil.getLongId());
						docAffair.setPaySheet(paysheet);
						docAffair.setOrderNo(orderNo);
						docAffair.setRelaId(Long.valueOf(affair.getRelaId()));
						docAffair.setName(affair.getName());
						docAffair.setRelaTimeStamp(affair.getRelaTimeStamp());
						docAffair.setRelaType(affair.getType());
						
						paysheet.getPaySheetAffairs().add(docAffair);
					}
				}
			}	
			//流程
			Track track = new Track();
			track.setCreateEmp(self); //申请人
			track.setCreateTime(now); //申请时间
			track.setModifyTime(now); //修改时间
			track.setTrackStr(trackStr); //track路由审批人
			track.setAdminTrackStr(adminTrackStr); //管理节点人员
			track.setRelaObject("contractpay");//关联对象为合同付款	
			track.setId(UUIDUtil.getLongId());//track的ID
			track.setRelaObjectId(paysheet.getId());//关联对象ID
			track.setSubject(subject);
			track.setDescription(request.getParameter("description")); 
			track.setStatus((short)1); //申请中
			track.setTagFlag((short)0);//无删除标志
			
			String[] trackStrs = trackStr.split(",");
			
			List<Employee> smsNoteEmpList = new ArrayList<Employee>();
			List<Employee> mailNoteEmpList = new ArrayList<Employee>();
			List<Employee> thirdPartyNoteEmpList = new ArrayList<Employee>();
			
			// Each notice type works the same way: 0 means off, 1 means only when the receiver is
			// not online, and 2 means always. A missing parameter makes Short.valueOf throw, and
			// the reply is "fail".
			Short smsNoteType = Short.valueOf(request.getParameter("smsNoteType"));
			Short mailNoteType = Short.valueOf(request.getParameter("mailNoteType"));
			Short thirdPartyNoteType = Short.valueOf(request.getParameter("thirdPartyNoteType"));
			track.setSmsNoteType(smsNoteType);
			track.setMailNoteType(mailNoteType);
			track.setThirdPartyNoteType(thirdPartyNoteType);
			
			String msgContent = self.getName()+"给您发送了合同支出申请【"+track.getSubject()+"】，请处理。 ";
			
			// The instances form a linked chain. instanceNo counts from 1, and parentId holds the
			// previous instance's id, or 0 for the first. For trackStr "E12,S7" and admin 9, the
			// chain is: no 1 for employee 12 with parent 0 and status 1, no 2 for employee 7 with
			// parent no1 and status 0, then the admin as no 3 with parent no2. process finds each
			// successor by its parentId.
			int trackNo=1;
			long parentId=0;
			for(String empId : trackStrs) //前面是E/S等，去掉
			{
				empId = empId.substring(1);				
				TrackInstance instance = new TrackInstance();
				instance.setId(UUIDUtil.getLongId());
				instance.setCreateTime(now); //实例的创建时间与位于同一时间点
				instance.setModifyTime(now);
				instance.setInstanceEmp(empdao.findById(Integer.valueOf(empId)));
				instance.setIsAdmin((short)0);//非管理流程			
				instance.setTrack(track);
				instance.setInstanceNo(trackNo);
				instance.setParentId(parentId);			
				instance.setTagFlag((short)0);
				
				// This is read after setParentId, so the next instance receives this one's id as
				// its parent.
				parentId = instance.getId(); //当前的ID，作为下一条的父ID
				
				//如果是追踪的根节点，则状态为送达，同时创建短信和邮件
				if(instance.getParentId()==0 && instance.getInstanceNo()==1)
				{
					//创建短信实例
					instance.setStatus((short)1);//status==1表示追踪送达，并创建了首次短信/邮件实例
					
					//短信						
					MessageTip msgtip = new MessageTip();
					msgtip.setLastSendTime(now);
					msgtip.setTipContent(msgContent);
					msgtip.setTipRelaId(instance.getId().toString());
					msgtip.setTipKey("contractpay.message.HaveSentToYou");
					msgtip.setTipParams(self.getName()+"\r\n"+track.getSubject());
					msgtip.setTipCreateTime(now);
					msgtip.setTipRecieverId(instance.getInstanceEmp().getId());
					msgtip.setTipSendCount(0);
					msgtip.setTipSenderId(self.getId());
					msgtip.setTipStatus((short)0);
					msgtip.setTipType((short)1);
					msgtip.setSystemCode("1003");				
					session.save(msgtip);
					
					Employee receiver = instance.getInstanceEmp();
					// The receiver joins each channel's list according to its note type. The lists
					// are sent only after the commit.
					if(track.getSmsNoteType().shortValue()>0)
					{	
						if(track.getSmsNoteType().shortValue()==2)
							smsNoteEmpList.add(receiver);//发短信
						else if(track.getSmsNoteType().shortValue()==1 && !OnlineUserManager.getInstance().isUserOnline(receiver.getId()))
						{
							smsNoteEmpList.add(receiver);
						}
					}
					if(track.getMailNoteType().shortValue()>0)
					{
						if(track.getMailNoteType().shortValue()==2)
							mailNoteEmpList.add(receiver);//发邮件
						else if(track.getMailNoteType().shortValue()==1 && !OnlineUserManager.getInstance().isUserOnline(receiver.getId()))
						{
							mailNoteEmpList.add(receiver);
						}
					}
					if(track.getThirdPartyNoteType().shortValue()>0)
					{
						if(track.getThirdPartyNoteType().shortValue()==2)
							thirdPartyNoteEmpList.add(receiver);//发第三方通知
						else if(track.getThirdPartyNoteType().shortValue()==1 && !OnlineUserManager.getInstance().isUserOnline(receiver.getId()))
						{
							thirdPartyNoteEmpList.add(receiver);
						}
					}			
					
				}
				else
				{
					instance.setStatus((short)0);//未送达
				}
					
				track.getTrackInstances().add(instance);
				
				trackNo++;
			}
			//最后的管理人员
			TrackInstance instance = new TrackInstance();
			instance.setId(UUIDUtil.getLongId());
			instance.setCreateTime(now); //实例的创建时间与位于同一时间点
			instance.setModifyTime(now);
			instance.setInstanceEmp(empdao.findById(Integer.valueOf(adminId)));
			instance.setIsAdmin((short)1);//管理流程	
			instance.setStatus((short)0);
			instance.setTrack(track);
			instance.setInstanceNo(trackNo);
			instance.setParentId(parentId);		
			instance.setTagFlag((short)0);
			track.getTrackInstances().add(instance);		
			//存储流程
			session.save(track);
			//存储付款单
			paysheet.setTrackId(track.getId());
			session.save(paysheet);
			// The commit comes before any external notice is sent. An exception thrown by a sender
			// after this point still gives the reply "fail", even though the request is already
			// stored.
			tx.commit();																							
			MessageNoteUtil noteUtil = new MessageNoteUtil();
			if(track.getSmsNoteType().shortValue()>0)//发短信
			{								
				noteUtil.sendSMS(smsNoteEmpList, track.getId(), msgContent, self.getId());				
			}
			if(track.getMailNoteType().shortValue()>0)//发邮件
			{
				noteUtil.sendMail(mailNoteEmpList, track.getId(), msgContent, self.getId());
			}
			if(track.getThirdPartyNoteType().shortValue()>0)//发第三方通知
			{
				noteUtil.sendThirdPartyNote(thirdPartyNoteEmpList, track.getId(), msgContent, self.getId());
			}
			
			this.renderText("success");
			
		}
		catch(SequenceNumberException sex)
		{
			// Reported when a SequenceNumberException escapes the try block.
			this.renderText("每天提交的付款审批单数量不能超过999999个");
		}
		catch(Exception ex)
		{
			this.renderText("fail");
			ex.printStackTrace();
		}
	}
	//撤销申请
	public void undo()
	{
		// Withdraws a request that is still in progress and tells everyone who has already
		// received it.
		try
		{
			ResourceBundle bundle = (ResourceBundle)request.getSession().getAttribute("bundle");			
			//获取申请人的操作
			Employee self = (Employee)request.getSession().getAttribute("session_employee");
			Date now = new Date();//创建起始时间		
			
			String trackId = request.getParameter("trackId");

			TrackDAO trackdao = new TrackDAO();
			Track track = trackdao.findById(Long.valueOf(trackId));
			
			//只有申请人自己可以撤单
			if(track.getCreateEmp().getId()!=self.getId())
			{
				this.renderText(bundle.getString("common.message.NoAuthToCancel"));
				return;
			}
			//申请中的才可以撤单
			if(track.getStatus()!=(short)1)
			{
				if(track.getStatus()==(short)3)
					this.renderText(bundle.getString("cashier.message.CashierApprovedNotAllowCancle"));
				else if(track.getStatus()==(short)12)
					this.renderText(bundle.getString("common.message.NotAllowReaptCancel"));
				else
					this.renderText(bundle.getString("common.message.NotAllowFinishedRequestCancel"));
				return;
			}
				
			
			Session session = trackdao.getSession();
			Transaction tx = session.beginTransaction();
			
			// Status 12 marks the track withdrawn. process refuses any track not at status 1, so
			// no approver can act on it afterwards.
			track.setStatus((short)12); //被撤销了
			track.setModifyTime(now);
			session.save(track);
			
			PaySheetDAO sheetdao = new PaySheetDAO();									
			ContractSubDAO subdao = new ContractSubDAO();
			
			// Resetting both the sheet's and the sub's payStatus to 0 lets save accept a new
			// request for this installment.
			PaySheet paysheet = sheetdao.findById(track.getRelaObjectId());
			paysheet.setPayStatus((short)0);
			session.save(paysheet);
			
			ContractSub sub = subdao.findById(paysheet.getContractSubId());
			sub.setPayStatus((short)0);
			session.save(sub);
			
				
			// Instances at status 0 were never delivered, so those employees get no tip. Status 1
			// and 2 receive a to-do tip (type 1), and status 3 receives a done tip (type 0).
			for(TrackInstance instance : track.getTrackInstances())
			{	
				if(instance.getStatus()==(short)1 ||
						instance.getStatus()==(short)2 ||
						instance.getStatus()==(short)3)
				{
					//短信						
					MessageTip msgtip = new MessageTip();
					msgtip.setLastSendTime(now);
					msgtip.setTipContent(track.getCreateEmp().getName()+ "撤销了合同支出申请【"+track.getSubject()+"】 ");
					msgtip.setTipRelaId(instance.getId().toString());
					msgtip.setTipKey("contractpay.message.HaveCanceledHisRequest");
					msgtip.setTipParams(track.getCreateEmp().getName()+"\r\n"+track.getSubject());
					msgtip.setTipCreateTime(now);
					msgtip.setTipRecieverId(instance.getInstanceEmp().getId());
					msgtip.setTipSendCount(0);
					msgtip.setTipSenderId(self.getId());
					msgtip.setTipStatus((short)0);					
					if(instance.getStatus()<3) //待办类型
						msgtip.setTipType((short)1);
					else//已办类型
						msgtip.setTipType((short)0);
					msgtip.setSystemCode("1003");				
					session.save(msgtip);
				}
			}		
			tx.commit();
			
			this.renderText("success");
				
			
			
		}
		catch(Exception ex)
		{
			this.renderText("fail");
			ex.printStackTrace();
		}
	}
	
	//删除流程
	public void delete()
	{
		try
		{			
			ResourceBundle bundle = (ResourceBundle)request.getSession().getAttribute("bundle");			
			//获取申请人的操作
			Employee self = (Employee)request.getSession().getAttribute("session_employee");					
			
			String trackId = request.getParameter("trackId");

			TrackDAO trackdao = new TrackDAO();
			Track track = trackdao.findById(Long.valueOf(trackId));
			
			//只有申请人自己可以删除
			if(track.getCreateEmp().getId()!=self.getId())
			{
				this.renderText(bundle.getString("common.message.NoAuthToDel"));
				return;
			}
			//申请中，审批通过，的不可以删除
			if(track.getStatus()==(short)1 ||
					track.getStatus()==(short)3)
			{
				this.renderText(bundle.getString("common.message.NoAuthToDel"));
				return;
			}
				
			PaySheetDAO sheetdao = new PaySheetDAO();
			PaySheet paysheet = sheetdao.findById(track.getRelaObjectId());
								
			Session session = trackdao.getSession();
			Transaction tx = session.beginTransaction();
			// The sheet and the track are deleted in one transaction, so neither is removed
			// without the other.
			session.delete(paysheet);
			session.delete(track);
			tx.commit();
			
			this.renderText("success");				
								
		}
		catch(Exception ex)
		{
			this.renderText("fail");
			ex.printStackTrace();
		}
	}
	
	//审批
	public void process()
	{
		// Records one approver's decision. It either moves the request to the next instance,
		// assigns the cashier after the admin's approval, or returns the request.
		try
		{
		
			//获取申请人的操作
			Employee self = (Employee)request.getSession().getAttribute("session_employee");
			Date now = new Date();//创建起始时间		
			
			String instanceId = request.getParameter("instanceId"); //流程实例ID
			
			TrackInstanceDAO instancedao = new TrackInstanceDAO();
			Session session = instancedao.getSession();
			// The transaction starts here, before the checks that follow.
			Transaction tx = session.beginTransaction();
			
			TrackInstance instance = instancedao.findById(Long.valueOf(instanceId));		
			if(instance==null)
			{
				this.renderText("此申请已撤销后被删除！");
				return;
			}
			//只有流程参与人可以审批
			if(instance.getInstanceEmp().getId()!=self.getId())
			{
				this.renderText("您无权处理此申请！");
				return;
			}
			//如果实例的状态>2则表示审批过
			if(instance.getStatus()>2)
			{
				this.renderText("此申请已处理完成，不允许重复处理！");
				return;
				
			}
			Track track = instance.getTrack();
			//如果流程已经被申请人撤销则不可以审批
			if(track.getStatus()!=(short)1)
			{
				this.renderText("该申请已被申请人撤销，不可以再处理！");
				return;
				
			}
			//状态为0表示尚未送达，不可以审批
			if(instance.getStatus()==(short)0)
			{
				this.renderText("您无权处理此申请！");
				return;
			}

			//审批意见
			String opinionStatus = request.getParameter("opinionStatus");
			String opinion = request.getParameter("opinion");
			
			// opinionStatus "3" approves and "4" returns. Any other value just refreshes the
			// instance's modify time, with no opinion recorded and nothing advanced.
			if("3".equals(opinionStatus))//审批通过
			{
				instance.setOpinion(opinion);				
				instance.setStatus((short)3);				
				
				//发一条短信给申请人，说我已经处理好了
				MessageTip msgtip = new MessageTip();
				msgtip.setLastSendTime(now);
				msgtip.setTipContent((self.getName()+"审批通过了您的合同支出申请【"+track.getSubject()+"】，请查阅 ").toString());
				msgtip.setTipRelaId(instance.getId().toString());
				msgtip.setTipKey("contractpay.message.HaveApprovedYourRequest");
				msgtip.setTipParams(self.getName()+"\r\n"+track.getSubject());
				msgtip.setTipCreateTime(now);
				msgtip.setTipRecieverId(track.getCreateEmp().getId());
				msgtip.setTipSendCount(0);
				msgtip.setTipSenderId(self.getId());
				msgtip.setTipStatus((short)0);
				// An approval by the admin node uses tip type 23, and any other approver uses 0.
				if(instance.getIsAdmin()==(short)1)
					msgtip.setTipType((short)23);//通过，且管理人员发送的
				else
					msgtip.setTipType((short)0);//普通已办						
				
				msgtip.setSystemCode("1003");				
				session.save(msgtip);
			}
			else if("4".equals(opinionStatus))//退回
			{
				instance.setOpinion(opinion);								
				instance.setStatus((short)4);				
				
				//置track为退回状态
				track.setStatus((short)4);
				track.setModifyTime(now);
				session.save(track);
				
				PaySheetDAO sheetdao = new PaySheetDAO();									
				ContractSubDAO subdao = new ContractSubDAO();
				
				PaySheet paysheet = sheetdao.findById(track.getRelaObjectId());
				paysheet.setPayStatus((short)0);
				session.save(paysheet);
				
				ContractSub sub = subdao.findById(paysheet.getContractSubId());
				sub.setPayStatus((short)0);
				session.save(sub);
				
				
				//短信						
				MessageTip msgtip = new MessageTip();
				msgtip.setLastSendTime(now);
				msgtip.setTipContent((self.getName()+"退回了您的合同支出申请【"+track.getSubject()+"】 ").toString());
				msgtip.setTipRelaId(instance.getId().toString());
				msgtip.setTipKey("contractpay.message.HaveReturnedYourRequest");
				msgtip.setTipParams(self.getName()+"\r\n"+track.getSubject());
				msgtip.setTipCreateTime(now);
				msgtip.setTipRecieverId(track.getCreateEmp().getId());
				msgtip.setTipSendCount(0);
				msgtip.setTipSenderId(self.getId());
				msgtip.setTipStatus((short)0);
				
				msgtip.setTipType((short)24);//退回
				
				msgtip.setSystemCode("1003");				
				session.save(msgtip);
			}				
					
			instance.setModifyTime(now);			
			session.save(instance);			
						
			List<Employee> smsNoteEmpList = new ArrayList<Employee>();
			List<Employee> mailNoteEmpList = new ArrayList<Employee>();
			List<Employee> thirdPartyNoteEmpList = new ArrayList<Employee>();
			
			// The forwarded notice is worded as coming from the applicant, whoever approves.
			String msgContent = track.getCreateEmp().getName()+"给您发送了合同支出申请【"+track.getSubject()+"】，请处理。 ";
			
			// Only an approval moves the request on. After a return the three lists stay empty.
			if(instance.getStatus()==(short)3) //经审批后才可以发送下一个
			{
				// Approval by the admin node takes the cashier id from the cashierEmpId parameter,
				// stores it on the sheet, and sends that cashier a type 5 tip. The track status is
				// not changed here.
				if(instance.getIsAdmin()==(short)1) //是管理流程，选出纳员				
				{
					PaySheetDAO sheetdao = new PaySheetDAO();									
					PaySheet paysheet = sheetdao.findById(track.getRelaObjectId());
					String cashierEmpId  = request.getParameter("cashierEmpId");
					paysheet.setCashierEmpId(Integer.valueOf(cashierEmpId));
					session.save(paysheet);
											
					//短信						
					MessageTip msgtip = new MessageTip();
					msgtip.setLastSendTime(now);
					msgtip.setTipContent(msgContent);
					msgtip.setTipRelaId(instance.getId().toString());
					msgtip.setTipKey("contractpay.message.HaveSentToYou");
					msgtip.setTipParams(track.getCreateEmp().getName()+"\r\n"+track.getSubject());
					msgtip.setTipCreateTime(now);
					msgtip.setTipRecieverId(paysheet.getCashierEmpId());
					msgtip.setTipSendCount(0);
					msgtip.setTipSenderId(track.getCreateEmp().getId());
					msgtip.setTipStatus((short)0);
					msgtip.setTipType((short)5);//发给出纳		
					msgtip.setSystemCode("1003");				
					session.save(msgtip);					
					EmployeeDAO empDAO = new EmployeeDAO();

					Employee receiver = empDAO.findById(paysheet.getCashierEmpId());
					//放入发送列表
					if(track.getSmsNoteType().shortValue()>0)
					{	
						if(track.getSmsNoteType().shortValue()==2)
							smsNoteEmpList.add(receiver);//发短信
						else if(track.getSmsNoteType().shortValue()==1 && !OnlineUserManager.getInstance().isUserOnline(receiver.getId()))
						{
							smsNoteEmpList.add(receiver);
						}
					}
					if(track.getMailNoteType().shortValue()>0)
					{
						if(track.getMailNoteType().shortValue()==2)
							mailNoteEmpList.add(receiver);//发邮件
						else if(track.getMailNoteType().shortValue()==1 && !OnlineUserManager.getInstance().isUserOnline(receiver.getId()))
						{
							mailNoteEmpList.add(receiver);
						}
					}
					if(track.getThirdPartyNoteType().shortValue()>0)
					{
						if(track.getThirdPartyNoteType().shortValue()==2)
							thirdPartyNoteEmpList.add(receiver);//发第三方通知
						else if(track.getThirdPartyNoteType().shortValue()==1 && !OnlineUserManager.getInstance().isUserOnline(receiver.getId()))
						{
							thirdPartyNoteEmpList.add(receiver);
						}
					}
					
				}
				else if(instance.getIsAdmin()==(short)0)// 不是管理流程，则推动到下一个状态
				{
					// The successor is the unique instance whose parentId equals this instance's
					// id. Its createTime is reset to its arrival time, and it becomes delivered
					// (status 1).
					TrackInstance nextinstance = (TrackInstance)instancedao.findByUnique("parentId", instance.getId());
					nextinstance.setCreateTime(now); //到达目前的时间
					nextinstance.setStatus((short)1);
					session.save(nextinstance);
					
					//短信						
					MessageTip msgtip = new MessageTip();
					msgtip.setLastSendTime(now);
					msgtip.setTipContent(msgContent);
					msgtip.setTipRelaId(nextinstance.getId().toString());
					msgtip.setTipKey("contractpay.message.HaveSentToYou");
					msgtip.setTipParams(track.getCreateEmp().getName()+"\r\n"+track.getSubject());
					msgtip.setTipCreateTime(now);
					msgtip.setTipRecieverId(nextinstance.getInstanceEmp().getId());
					msgtip.setTipSendCount(0);
					msgtip.setTipSenderId(self.getId());
					msgtip.setTipStatus((short)0);
					msgtip.setTipType((short)1);//待办类型
					msgtip.setSystemCode("1003");				
					session.save(msgtip);	
					
					Employee receiver = nextinstance.getInstanceEmp();
					if(track.getSmsNoteType().shortValue()>0)
					{	
						if(track.getSmsNoteType().shortValue()==2)
							smsNoteEmpList.add(receiver);//发短信
						else if(track.getSmsNoteType().shortValue()==1 && !OnlineUserManager.getInstance().isUserOnline(receiver.getId()))
						{
							smsNoteEmpList.add(receiver);
						}
					}
					if(track.getMailNoteType().shortValue()>0)
					{
						if(track.getMailNoteType().shortValue()==2)
							mailNoteEmpList.add(receiver);//发邮件
						else if(track.getMailNoteType().shortValue()==1 && !OnlineUserManager.getInstance().isUserOnline(receiver.getId()))
						{
							mailNoteEmpList.add(receiver);
						}
					}
					if(track.getThirdPartyNoteType().shortValue()>0)
					{
						if(track.getThirdPartyNoteType().shortValue()==2)
							thirdPartyNoteEmpList.add(receiver);//发第三方通知
						else if(track.getThirdPartyNoteType().shortValue()==1 && !OnlineUserManager.getInstance().isUserOnline(receiver.getId()))
						{
							thirdPartyNoteEmpList.add(receiver);
						}
					}
				}
			}
			
			// As in save, the external notices go out only after the transaction commits.
			tx.commit();
						
			MessageNoteUtil noteUtil = new MessageNoteUtil();
			if(track.getSmsNoteType().shortValue()>0)//发短信
			{								
				noteUtil.sendSMS(smsNoteEmpList, track.getId(), msgContent, self.getId());				
			}
			if(track.getMailNoteType().shortValue()>0)//发邮件
			{
				noteUtil.sendMail(mailNoteEmpList, track.getId(), msgContent, self.getId());
			}
			if(track.getThirdPartyNoteType().shortValue()>0)//发第三方通知
			{
				noteUtil.sendThirdPartyNote(thirdPartyNoteEmpList, track.getId(), msgContent, self.getId());
			}
			
			this.renderText("success");
				
			
			
		}
		catch(Exception ex)
		{
			this.renderText("fail");
			ex.printStackTrace();
		}
	}

}
