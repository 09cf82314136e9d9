/*
 * Handles the write actions on work notes (daily logs, plans and summaries) for the employee
 * stored in the HTTP session: saving a note, replying to one, marking one deleted, and withdrawing
 * one to draft. Each action reads request parameters, loads or builds Hibernate entities through
 * the DAOs, saves them in one session, and answers the client with a plain-text result through
 * renderText. Saving with status 1 and withdrawing both work out the sender's managers from duty
 * records and queue a MessageTip for each of them. A reply queues one MessageTip for the note's
 * author.
 */
package org.britenor.oa.business;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.cc.dao.DutyDAO;
import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.domain.Duty;
import org.britenor.cc.domain.Employee;
import org.britenor.cc.domain.MessageTip;
import org.britenor.common.business.AbstractBusiness;
import org.britenor.common.components.upload.UploadFile;
import org.britenor.common.components.upload.UploadSessionManager;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.JDBCUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.oa.dao.WorkNoteDAO;
import org.britenor.oa.dao.WorkNoteInstanceDAO;
import org.britenor.oa.domain.WorkNote;
import org.britenor.oa.domain.WorkNoteAttachment;
import org.britenor.oa.domain.WorkNoteInstance;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * The request and response passed to the constructor go to AbstractBusiness, which the methods
 * read as request and use through renderText; every public method answers with "success", "fail"
 * or a permission message.
 */
public class WorkNoteBusiness extends AbstractBusiness {

	public WorkNoteBusiness(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	/**
	 * Both creates and edits a note; an edit never changes the stored row but marks it and inserts
	 * a fresh note with a new id, so the client's note id changes after each edit.
	 */
	public void save() {
		try {
			Date now = new Date();
			Employee self = (Employee) request.getSession().getAttribute("session_employee");
			String begDate = request.getParameter("begDate");
			String endDate = request.getParameter("endDate");
			String content = request.getParameter("content");
			String noteType = request.getParameter("noteType");
			String id = request.getParameter("id");
			String uuid = request.getParameter("uuid");
			String status = request.getParameter("status");
			String summary = request.getParameter("summary");
			WorkNote note = new WorkNote();
			WorkNoteDAO dao = new WorkNoteDAO();
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			// With no id the note is new and gets the current time as its creation time; otherwise
			// the old note must exist, or the NPE or NumberFormatException ends in "fail".
			if (ValidateUtil.isNull(id)) {
				note.setCreateTime(now);
			} else {
				WorkNote delNote = dao.findById(Long.valueOf(id));
				// Only the author may edit; the early return writes nothing to the database.
				if(delNote.getCreateEmp().getId()!=self.getId()){
					renderText("您无权限修改！");
					return;
				}
				delNote.setStatus((short) 16);// 修改后删除原有的数据
				delNote.setModifyTime(now);
				hsession.save(delNote);
				// The replacement keeps the original creation time, so an edited note still sorts
				// by when it was first written.
				note.setCreateTime(delNote.getCreateTime());
			}
			// The noteType text maps to a short code: "blog" gives 1, "plan" 3, "summary" 5, and
			// anything else, including null, gives 0, for which the later messages get no content
			// or key.
			short type = 0;
			if ("blog".equals(noteType)) {
				type = 1;
			} else if ("plan".equals(noteType)) {
				type = 3;
			} else if ("summary".equals(noteType)) {
				type = 5;
			}
			note.setNoteType(type);
			note.setStatus(Short.valueOf(status));
			// The id is the high 64 bits of a random UUID, so it can be negative.
			note.setId(UUID.randomUUID().getMostSignificantBits());
			// java.sql.Date.valueOf needs yyyy-mm-dd text; a missing or malformed begDate throws
			// and the whole save reports "fail" before anything is committed.
			note.setBegDate(java.sql.Date.valueOf(begDate));
			// A log (type 1) covers one day, so its end date is copied from the begin date and the
			// endDate parameter is ignored.
			if (type == 1) {
				note.setEndDate(note.getBegDate());
			} else {
				note.setEndDate(java.sql.Date.valueOf(endDate));
			}
			note.setSummary(summary);
			note.setContent(content);
			note.setCreateEmp(self);
			note.setModifyTime(now);
			// Uploaded files are held in the HTTP session under "upload_" plus the uuid parameter,
			// so the client must send the same uuid it used while uploading.
			UploadSessionManager uploadmanager = (UploadSessionManager) request.getSession()
			.getAttribute("upload_" + uuid);
			// attachNo becomes 1 once if the upload list is non-empty and stays 0 otherwise; that
			// value is stored on the note as hasAttach.
			int attachNo=0;
			if(uploadmanager!=null){
				List<UploadFile> filelist = uploadmanager.getUploadfilelist();
				if(filelist.size()>0){
					attachNo++;
					for(UploadFile uploadFile:filelist){
					 WorkNoteAttachment attach = new WorkNoteAttachment();
					 attach.setAttachUrl(uploadFile.getServerFile().getAbsolutePath());
					 attach.setAttachName(uploadFile.getRealFileName());
					 attach.setCreateTime(now);
					 attach.setModifyTime(now);
					 // Attachments point to the note by its id, which is why the note id is set
					 // before this loop.
					 attach.setNoteId(note.getId());
					 attach.setId(UUID.randomUUID().getMostSignificantBits());
					 attach.setAttachNo(attachNo);
					 hsession.save(attach);
					}
				}
			}
		
			note.setHasAttach(attachNo);
			hsession.save(note);
			// Only a note saved with status 1 notifies anyone; other status values are stored
			// silently.
			if(note.getStatus()==1){
				DutyDAO dutydao = new DutyDAO();
				List<Duty> dutyList = dutydao.queryByHQL("from org.britenor.cc.domain.Duty as duty where duty.oaRoleId!=0 and duty.oaWorkNotesDataAuthType!=0");
				// The duty filter starts as "(1=0" so that with no matching duty it closes as
				// "(1=0)" and matches nobody; with matching duties 7 and 9 it becomes "(1=0 or
				// duty.id=7 or duty.id=9)".
				String leaderDutyWhere="(1=0";
				for(Duty duty:dutyList){
					// A duty counts when JDBCUtil.isDutyManager accepts it against the sender's
					// own duty.
					if(JDBCUtil.isDutyManager(duty, self.getDuty(), dutydao)){
						leaderDutyWhere+=" or duty.id="+duty.getId();
					}
				}
				leaderDutyWhere+=")";
				EmployeeDAO empdao = new EmployeeDAO();
				// Besides the duty filter, recipients must have useStatus and empStatus 0, a
				// non-zero role, a non-empty login id, and must not be the sender.
				String hql="from org.britenor.cc.domain.Employee as emp where emp.useStatus=0 and emp.empStatus=0 and emp.id!="+self.getId()+" and emp.duty.oaRoleId !=0 and emp.loginId!='' and "+leaderDutyWhere;
				List<Employee> leaderList = empdao.queryByHQL(hql);
				for(Employee leader:leaderList){
					MessageTip msgtip = new MessageTip();
					msgtip.setLastSendTime(now);
					if(note.getNoteType()==(short)1){
						msgtip.setTipContent(self.getName()+"提交了["+FormatUtil.formatDate("yyyy-MM-dd E", note.getBegDate())+"]的工作日志，请查阅。 ");
						msgtip.setTipKey("collaborate.message.worknote.HaveSendBlog");
						msgtip.setTipParams(self.getName()+"\r\n"+FormatUtil.formatDate("yyyy-MM-dd E", note.getBegDate()));
					}else if(note.getNoteType()==(short)3){
						msgtip.setTipContent(self.getName()+"提交了["+FormatUtil.formatDate("yyyy-MM-dd",note.getBegDate())+"-"+FormatUtil.formatDate("yyyy-MM-dd",note.getEndDate())+"]的工作计划，请查阅。 ");
						msgtip.setTipKey("collaborate.message.worknote.HaveSendPlan");
						msgtip.setTipParams(self.getName()+"\r\n"+FormatUtil.formatDate("yyyy-MM-dd",note.getBegDate())+"-"+FormatUtil.formatDate("yyyy-MM-dd",note.getEndDate()));
					}else if(note.getNoteType()==(short)5){
						msgtip.setTipContent(self.getName()+"提交了["+FormatUtil.formatDate("yyyy-MM-dd",note.getBegDate())+"-"+FormatUtil.formatDate("yyyy-MM-dd",note.getEndDate())+"]的工作总结，请查阅。 ");
						msgtip.setTipKey("collaborate.message.worknote.HaveSendSummary");
						msgtip.setTipParams(self.getName()+"\r\n"+FormatUtil.formatDate("yyyy-MM-dd",note.getBegDate())+"-"+FormatUtil.formatDate("yyyy-MM-dd",note.getEndDate()));
					}
					// The note id is kept as text so the message can be traced back to the note.
					msgtip.setTipRelaId(note.getId()+"");
					msgtip.setTipCreateTime(now);
					msgtip.setTipRecieverId(leader.getId());
					msgtip.setTipSendCount(0);
					msgtip.setTipSenderId(self.getId());
					msgtip.setTipStatus((short)0);
					msgtip.setTipType((short)91);
					msgtip.setSystemCode("1001");
					hsession.save(msgtip);
				}
			}
			// The old note, the new note, its attachments and all messages are committed together;
			// an exception before this point skips the commit and the client gets "fail".
			tx.commit();
			renderText("success");
		} catch (Exception e) {
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * Records the current employee's reply on a note and tells the author about it.
	 */
	public void reply(){
		try {
			Date now = new Date();
			Employee self = (Employee) request.getSession().getAttribute("session_employee");
			String id = request.getParameter("id");
			String comment = request.getParameter("opinion");
			WorkNoteInstanceDAO dao = new WorkNoteInstanceDAO();
			WorkNoteDAO noteDAO = new WorkNoteDAO();
			// The note is loaded before the transaction starts; an unknown id makes the later
			// getNoteType call throw and the client gets "fail".
			WorkNote note = noteDAO.findById(Long.valueOf(id));
			// Only existing reading records in status 1 for this note and this employee are found;
			// each one is turned into a reply by moving it to status 3.
			String hql="from org.britenor.oa.domain.WorkNoteInstance as instance where instance.status=1 and instance.noteId="+id+" and instance.empId="+self.getId();
			List<WorkNoteInstance> list = dao.queryByHQL(hql);
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			boolean hasread=false;//是否只更新回复信息
			for(WorkNoteInstance instance:list){
				instance.setComment(comment);
				instance.setStatus((short)3);
				instance.setModifyTime(now);
				hsession.save(instance);
				hasread=true;
			}
			// With no status-1 record, for example a second reply or a first reply without a prior
			// reading record, a new status-3 record is inserted instead.
			if(!hasread){
				WorkNoteInstance instance = new WorkNoteInstance();
				instance.setComment(comment);
				instance.setCreateTime(now);
				instance.setModifyTime(now);
				instance.setStatus((short)3);
				instance.setEmpId(self.getId());
				instance.setNoteId(Long.valueOf(id));
				instance.setId(UUID.randomUUID().getMostSignificantBits());
				hsession.save(instance);
			}
			// Exactly one message is queued, addressed to the note's author, with tip type 92
			// instead of the 91 used for messages to managers.
			MessageTip msgtip = new MessageTip();
			msgtip.setLastSendTime(now);
			if(note.getNoteType()==(short)1){
				msgtip.setTipContent(self.getName()+"回复了["+FormatUtil.formatDate("yyyy-MM-dd E", note.getBegDate())+"]的工作日志。 ");
				msgtip.setTipKey("collaborate.message.worknote.HaveReplyBlog");
				msgtip.setTipParams(self.getName()+"\r\n"+FormatUtil.formatDate("yyyy-MM-dd E", note.getBegDate()));
			}else if(note.getNoteType()==(short)3){
				msgtip.setTipContent(self.getName()+"回复了["+FormatUtil.formatDate("yyyy-MM-dd",note.getBegDate())+"-"+FormatUtil.formatDate("yyyy-MM-dd",note.getEndDate())+"]的工作计划。 ");
				msgtip.setTipKey("collaborate.message.worknote.HaveReplyPlan");
				msgtip.setTipParams(self.getName()+"\r\n"+FormatUtil.formatDate("yyyy-MM-dd",note.getBegDate())+"-"+FormatUtil.formatDate("yyyy-MM-dd",note.getEndDate()));
			}else if(note.getNoteType()==(short)5){
				msgtip.setTipContent(self.getName()+"回复了["+FormatUtil.formatDate("yyyy-MM-dd",note.getBegDate())+"-"+FormatUtil.formatDate("yyyy-MM-dd",note.getEndDate())+"]的工作总结。 ");
				msgtip.setTipKey("collaborate.message.worknote.HaveReplySummary");
				msgtip.setTipParams(self.getName()+"\r\n"+FormatUtil.formatDate("yyyy-MM-dd",note.getBegDate())+"-"+FormatUtil.formatDate("yyyy-MM-dd",note.getEndDate()));
			}
			msgtip.setTipRelaId(note.getId()+"");
			msgtip.setTipCreateTime(now);
			msgtip.setTipRecieverId(note.getCreateEmp().getId());
			msgtip.setTipSendCount(0);
			msgtip.setTipSenderId(self.getId());
			msgtip.setTipStatus((short)0);
			msgtip.setTipType((short)92);
			msgtip.setSystemCode("1001");
			hsession.save(msgtip);
			
			tx.commit();
			renderText("success");
		} catch (Exception e) {
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * Marks a note as deleted pending review rather than removing the row; only the author may do
	 * this.
	 */
	public void del(){
		try {
			Date now = new Date();
			Employee self = (Employee) request.getSession().getAttribute("session_employee");
			String id = request.getParameter("id");
			WorkNoteDAO dao = new WorkNoteDAO();
			WorkNote note = dao.findById(Long.valueOf(id));
			if(note.getCreateEmp().getId()!=self.getId()){
				renderText("您无权限删除！");
				return;
			}
			note.setStatus((short)12);//标记为删除待审数据
			note.setModifyTime(now);
			// This change is saved through the DAO directly, without the explicit transaction the
			// other methods open.
			dao.save(note);
			renderText("success");
		} catch (Exception e) {
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns the author's note back into a draft and tells the same managers that save would notify
	 * that it was withdrawn.
	 */
	public void undo(){
		try {
			Date now = new Date();
			Employee self = (Employee) request.getSession().getAttribute("session_employee");
			String id = request.getParameter("id");
			WorkNoteDAO dao = new WorkNoteDAO();
			WorkNote note = dao.findById(Long.valueOf(id));
			if(note.getCreateEmp().getId()!=self.getId()){
				renderText("您无权限撤销！");
				return;
			}
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			// Status 4 is set whatever the note's previous status was, so withdrawing a note that
			// was never submitted still sends the messages.
			note.setStatus((short)4);//存草稿数据
			note.setModifyTime(now);
			hsession.save(note);
			
			// The manager lookup repeats the one in save, so both methods reach the same set of
			// recipients for the same sender.
			DutyDAO dutydao = new DutyDAO();
			List<Duty> dutyList = dutydao.queryByHQL("from org.britenor.cc.domain.Duty as duty where duty.oaRoleId!=0 and duty.oaWorkNotesDataAuthType!=0");
			String leaderDutyWhere="(1=0";
			for(Duty duty:dutyList){
				if(JDBCUtil.isDutyManager(duty, self.getDuty(), dutydao)){
					leaderDutyWhere+=" or duty.id="+duty.getId();
				}
			}
			leaderDutyWhere+=")";
			EmployeeDAO empdao = new EmployeeDAO();
			String hql="from org.britenor.cc.domain.Employee as emp where emp.useStatus=0 and emp.empStatus=0 and emp.id!="+self.getId()+" and emp.duty.oaRoleId !=0 and emp.loginId!='' and "+leaderDutyWhere;
			List<Employee> leaderList = empdao.queryByHQL(hql);
			for(Employee leader:leaderList){
				MessageTip msgtip = new MessageTip();
				msgtip.setLastSendTime(now);
				if(note.getNoteType()==(short)1){
					msgtip.setTipContent(self.getName()+"撤销了["+FormatUtil.formatDate("yyyy-MM-dd E", note.getBegDate())+"]的工作日志。 ");
					msgtip.setTipKey("collaborate.message.worknote.HaveCanceledBlog");
					msgtip.setTipParams(self.getName()+"\r\n"+FormatUtil.formatDate("yyyy-MM-dd E", note.getBegDate()));
				}else if(note.getNoteType()==(short)3){
					msgtip.setTipContent(self.getName()+"撤销了["+FormatUtil.formatDate("yyyy-MM-dd",note.getBegDate())+"-"+FormatUtil.formatDate("yyyy-MM-dd",note.getEndDate())+"]的工作计划。 ");
					msgtip.setTipKey("collaborate.message.worknote.HaveCanceledPlan");
					msgtip.setTipParams(self.getName()+"\r\n"+FormatUtil.formatDate("yyyy-MM-dd",note.getBegDate())+"-"+FormatUtil.formatDate("yyyy-MM-dd",note.getEndDate()));
				}else if(note.getNoteType()==(short)5){
					msgtip.setTipContent(self.getName()+"撤销了["+FormatUtil.formatDate("yyyy-MM-dd",note.getBegDate())+"-"+FormatUtil.formatDate("yyyy-MM-dd",note.getEndDate())+"]的工作总结。 ");
					msgtip.setTipKey("collaborate.message.worknote.HaveCanceledSummary");
					msgtip.setTipParams(self.getName()+"\r\n"+FormatUtil.formatDate("yyyy-MM-dd",note.getBegDate())+"-"+FormatUtil.formatDate("yyyy-MM-dd",note.getEndDate()));
				}
				msgtip.setTipRelaId(note.getId()+"");
				msgtip.setTipCreateTime(now);
				msgtip.setTipRecieverId(leader.getId());
				msgtip.setTipSendCount(0);
				msgtip.setTipSenderId(self.getId());
				msgtip.setTipStatus((short)0);
				msgtip.setTipType((short)91);
				msgtip.setSystemCode("1001");
				hsession.save(msgtip);
			}
			// The status change and all withdrawal messages are committed together; on an
			// exception none of them are stored.
			tx.commit();
			renderText("success");
		} catch (Exception e) {
			renderText("fail");
			e.printStackTrace();
		}
	}

}
