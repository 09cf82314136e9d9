/*
 * Handles the servlet requests that publish a notice and that mark notices deleted, answering
 * "success" or "fail" as text. Publishing fills a Notice from request parameters, adds the files
 * of the session upload manager keyed by "upload_" plus uuid, picks recipients either company-wide
 * or by trackStr, and in one Hibernate transaction creates a NoticeInstance per recipient and a
 * MessageTip for everyone except the author. Deletion is a bulk HQL update to status 4 limited to
 * the caller's own notices unless the session role is document admin.
 */
package org.britenor.oa.business;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.domain.DataDicItem;
import org.britenor.cc.domain.Employee;
import org.britenor.cc.domain.MessageTip;
import org.britenor.common.business.AbstractBusiness;
import org.britenor.common.components.upload.UploadFile;
import org.britenor.common.components.upload.UploadSessionManager;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.oa.dao.NoticeDAO;
import org.britenor.oa.domain.Notice;
import org.britenor.oa.domain.NoticeAttachment;
import org.britenor.oa.domain.NoticeInstance;
import org.britenor.oa.domain.OARole;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class NoticeBusiness extends AbstractBusiness{
	
	public NoticeBusiness(HttpServletRequest request, HttpServletResponse response){
		super(request,response);
	}
	
	/**
	 * Non-numeric categoryId or projectId throws after the transaction begins, so the catch
	 * answers "fail" and nothing is committed.
	 */
	public void save(){
		try{
			EmployeeDAO empdao = new EmployeeDAO();
			Date now = new Date();
			Employee self = (Employee)request.getSession().getAttribute("session_employee");
			Notice notice = new Notice();
			NoticeDAO dao = new NoticeDAO();
			Session session = dao.getSession();
			Transaction tx = session.beginTransaction();
			String subject = request.getParameter("subject");
			String content = request.getParameter("content");
			String categoryId = request.getParameter("categoryId");
			DataDicItem category = new DataDicItem();
			category.setItemId(Integer.valueOf(categoryId));
			String trackStr = request.getParameter("trackStr");
			long projectId = Long.valueOf(request.getParameter("projectId"));
			notice.setId(UUIDUtil.getLongId());
			notice.setSubject(subject);
			notice.setContent(content);
			notice.setTrackStr(trackStr);
			notice.setCategory(category);
			notice.setClickCount(0);
			notice.setCreateTime(now);
			notice.setCreateEmp(self);
			notice.setStatus((short)0);
			notice.setProjectId(projectId);
			
			//保存附件
			String uuid = request.getParameter("uuid");
			UploadSessionManager uploadmanager = (UploadSessionManager)request.getSession().getAttribute("upload_"+uuid);
			if(uploadmanager!=null){
				List<UploadFile> filelist = uploadmanager.getUploadfilelist();
				if(filelist.size()>0){
					// Unlike news attachments, notice attachments carry no sequence number; each
					// gets a fresh id and the server file's absolute path.
					for(UploadFile uploadFile : filelist){
						NoticeAttachment attach = new NoticeAttachment();
						attach.setAttachId(UUIDUtil.getLongId());
						attach.setAttachUrl(uploadFile.getServerFile().getAbsolutePath());
						attach.setAttachName(uploadFile.getRealFileName());
						attach.setCreateTime(now);
						attach.setNotice(notice);
						notice.getAttachments().add(attach);
					}
				}
			}
			
			List<Employee> receiverlist = null;
			// The trackStr branch appends the author to the queried users so the author gets a
			// copy of the notice too.
			if("ALL".equals(trackStr)){//取公司下所有OA人员
				receiverlist = empdao.getAllOAUser();
			}else{
				String authorizehql = (String)request.getSession().getAttribute("session_authorizehql");
				receiverlist = empdao.getOAUserByTrackStr(trackStr,authorizehql);
				receiverlist.add(self);
			}
			
			int num = 0;
			boolean containsSelf = false;
			// num counts all recipients, including the author, and paces the flushes.
			for(Employee receiver : receiverlist){
				num++;
				//保存接收人实例
				NoticeInstance instance = new NoticeInstance();
				instance.setId(UUIDUtil.getLongId());
				instance.setNotice(notice);
				instance.setStatus((short)0);
				instance.setEmployee(receiver);
				instance.setViewTime(now);
				// Other recipients get an instance and a type 31 tip linked by the instance id;
				// for the author no tip is made, and after the first author entry any further ones
				// are skipped by containsSelf.
				if(receiver.getId()!=self.getId()){//不是自己，发送提醒
					//发送消息提醒
					MessageTip messagetip = new MessageTip();
					messagetip.setTipCreateTime(now);
					messagetip.setLastSendTime(now);
					messagetip.setTipStatus((short)0);
					messagetip.setTipSendCount(0);
					messagetip.setSystemCode("1001");
					messagetip.setTipSenderId(self.getId());
					messagetip.setTipRecieverId(receiver.getId());
					messagetip.setTipContent(self.getName()+"给您发送了公告【"+subject+"】,请查阅！");
					messagetip.setTipRelaId(instance.getId()+"");
					messagetip.setTipKey("notice.message.Send");
					messagetip.setTipParams(self.getName()+"\r\n"+subject);
					messagetip.setTipType((short)31);
					// Every 20th recipient, such as num 20 or 40, writes pending tips to the
					// database and empties the session cache before the next save.
					if(num%20==0){
						session.flush();
						session.clear();
					}
					session.save(messagetip);
				}else{
					if(containsSelf){
						continue;
					}else{
						containsSelf = true;
					}
				}
				notice.getInstances().add(instance);
			}
			// Saved after the loop so the notice goes to the session with its attachments and
			// instances, followed by a single commit.
			session.save(notice);
			tx.commit();
			renderText("success");
		}catch(Exception e){
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * Each comma-separated id is trimmed and parsed before the query runs, so "3,x" throws and
	 * answers "fail"; "3, 7" yields "where (1=0 or id=3 or id=7)".
	 */
	public void del(){
		try{
			OARole role = (OARole)request.getSession().getAttribute("session_role");
			Employee self = (Employee)request.getSession().getAttribute("session_employee");
			String selectIdStr = request.getParameter("selectIdStr");
			String[] ids = selectIdStr.split(",");
			String delHQL = "update org.britenor.oa.domain.Notice set status=4 where (1=0";
			for(String id : ids){
				delHQL+=" or id="+Long.valueOf(id.trim());
			}
			delHQL+=")";
			// Without the document-admin flag only notices created by the current employee are
			// updated.
			if(!role.getIsDocAdmin()){
				delHQL+=" and createEmp.id="+self.getId();
			}
			NoticeDAO dao = new NoticeDAO();
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			hsession.createQuery(delHQL).executeUpdate();
			tx.commit();
			renderText("success");
		}catch(Exception e){
			renderText("fail");
			e.printStackTrace();
		}
	}
}
