/*
 * Handles the servlet requests that publish a news item and that mark news items deleted, replying
 * to the client with "success" or "fail". Publishing builds a News from request parameters,
 * attaches the files held by the upload manager stored in the HTTP session under "upload_" plus
 * the request's uuid, resolves a recipient list, and creates a NewsInstance per recipient plus a
 * MessageTip for each recipient other than the author, all in one Hibernate transaction. Deletion
 * only sets status to 4 through a bulk HQL update. Both methods take the current employee from the
 * session attribute "session_employee".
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
import org.britenor.oa.dao.NewsDAO;
import org.britenor.oa.domain.News;
import org.britenor.oa.domain.NewsAttachment;
import org.britenor.oa.domain.NewsInstance;
import org.britenor.oa.domain.OARole;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class NewsBusiness extends AbstractBusiness{
	
	public NewsBusiness(HttpServletRequest request, HttpServletResponse response){
		super(request,response);
	}
	
	/**
	 * A missing or non-numeric categoryId or projectId throws after the transaction has begun; the
	 * catch replies "fail" and commit is never reached.
	 */
	public void save(){
		try{
			EmployeeDAO empdao = new EmployeeDAO();
			Date now = new Date();
			Employee self = (Employee)request.getSession().getAttribute("session_employee");
			News news = new News();
			NewsDAO dao = new NewsDAO();
			Session session = dao.getSession();
			Transaction tx = session.beginTransaction();
			String subject = request.getParameter("subject");
			String content = request.getParameter("content");
			String categoryId = request.getParameter("categoryId");
			DataDicItem category = new DataDicItem();
			// Only the item id is set, so the news refers to its category by id alone.
			category.setItemId(Integer.valueOf(categoryId));
			String trackStr = request.getParameter("trackStr");
			String abstractContent = request.getParameter("abstractContent");
			String author = request.getParameter("author");
			String source = request.getParameter("source");
			long projectId = Long.valueOf(request.getParameter("projectId"));
			news.setId(UUIDUtil.getLongId());
			news.setSubject(subject);
			news.setContent(content);
			news.setTrackStr(trackStr);
			news.setCategory(category);
			news.setClickCount(0);
			news.setCreateTime(now);
			news.setCreateEmp(self);
			news.setStatus((short)0);
			news.setAbstractContent(abstractContent);
			news.setAuthor(author);
			news.setSource(source);
			news.setProjectId(projectId);
			
			//保存附件
			String uuid = request.getParameter("uuid");
			UploadSessionManager uploadmanager = (UploadSessionManager)request.getSession().getAttribute("upload_"+uuid);
			if(uploadmanager!=null){
				List<UploadFile> filelist = uploadmanager.getUploadfilelist();
				if(filelist.size()>0){
					// Attachments are numbered from 1 in the upload manager's list order; three
					// files get attachNo 1, 2 and 3.
					int num = 0;
					for(UploadFile uploadFile : filelist){
						num ++;
						NewsAttachment attach = new NewsAttachment();
						attach.setAttachId(UUIDUtil.getLongId());
						attach.setAttachUrl(uploadFile.getServerFile().getAbsolutePath());
						attach.setAttachName(uploadFile.getRealFileName());
						attach.setCreateTime(now);
						attach.setNews(news);
						attach.setAttachNo(num);
						news.getAttachments().add(attach);
					}
				}
			}
			
			List<Employee> receiverlist = null;
			// For "ALL" the recipients are every OA user; any other trackStr is resolved with the
			// session's authorization HQL, and in that branch the author is appended so the author
			// also receives an instance.
			if("ALL".equals(trackStr)){//取公司下所有OA人员
				receiverlist = empdao.getAllOAUser();
			}else{
				String authorizehql = (String)request.getSession().getAttribute("session_authorizehql");
				receiverlist = empdao.getOAUserByTrackStr(trackStr,authorizehql);
				receiverlist.add(self);
			}
			
			// num counts every recipient, the author included, and sets the flush interval below.
			int num = 0;
			boolean containsSelf = false;
			for(Employee receiver : receiverlist){
				num++;
				//保存接收人实例
				NewsInstance instance = new NewsInstance();
				instance.setId(UUIDUtil.getLongId());
				instance.setNews(news);
				instance.setStatus((short)0);
				instance.setEmployee(receiver);
				instance.setViewTime(now);
				// Recipients other than the author get an unread instance and a MessageTip of type
				// 34 whose related id is the instance id; the author gets no tip, and containsSelf
				// keeps only the author's first entry, so the appended duplicate is skipped while
				// repeats of other recipients are not filtered.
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
					messagetip.setTipContent(self.getName()+"给您发送了新闻【"+subject+"】,请查阅！");
					messagetip.setTipRelaId(instance.getId()+"");
					messagetip.setTipKey("news.message.Send");
					messagetip.setTipParams(self.getName()+"\r\n"+subject);
					messagetip.setTipType((short)34);
					// When num reaches 20, 40, 60 and so on, pending inserts are flushed and the
					// session's first-level cache is cleared before the next tip is saved.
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
				news.getInstances().add(instance);
			}
			// The news is saved once after the loop, with its attachment and instance collections
			// already filled, and the whole transaction then commits.
			session.save(news);
			tx.commit();
			renderText("success");
		}catch(Exception e){
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * selectIdStr is a comma-separated id list; each entry is trimmed and parsed as a long, so a
	 * non-numeric entry throws and replies "fail" before any update. Starting with "(1=0" lets
	 * each id be appended the same way: "5, 9" gives "where (1=0 or id=5 or id=9)".
	 */
	public void del(){
		try{
			OARole role = (OARole)request.getSession().getAttribute("session_role");
			Employee self = (Employee)request.getSession().getAttribute("session_employee");
			String selectIdStr = request.getParameter("selectIdStr");
			String[] ids = selectIdStr.split(",");
			String delHQL = "update org.britenor.oa.domain.News set status=4 where (1=0";
			for(String id : ids){
				delHQL+=" or id="+Long.valueOf(id.trim());
			}
			delHQL+=")";
			// Callers whose role is not document admin only change rows they created; other ids in
			// the list are left untouched without an error.
			if(!role.getIsDocAdmin()){
				delHQL+=" and createEmp.id="+self.getId();
			}
			NewsDAO dao = new NewsDAO();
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
