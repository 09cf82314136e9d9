/*
 * Request handlers for a document store of folders (categories), documents, link documents, share
 * grants and keywords. Each public method reads request parameters, loads rows through a DAO,
 * changes them and replies with a text result through renderText. Handlers that act on several
 * items parse a comma-separated list and save every change through one Hibernate session
 * transaction that is committed after the loop. Folders and documents are removed by setting
 * useStatus to 1, while share grants and keywords are deleted.
 */
package org.britenor.oa.business;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.cc.domain.Employee;
import org.britenor.common.business.AbstractBusiness;
import org.britenor.common.utils.StringUtil;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.oa.dao.MyDocAttachmentDAO;
import org.britenor.oa.dao.MyDocCategoryDAO;
import org.britenor.oa.dao.MyDocCategoryShareDAO;
import org.britenor.oa.dao.MyDocDAO;
import org.britenor.oa.dao.MyDocKeyDAO;
import org.britenor.oa.dao.MyDocShareDAO;
import org.britenor.oa.domain.MyDoc;
import org.britenor.oa.domain.MyDocAttachment;
import org.britenor.oa.domain.MyDocCategory;
import org.britenor.oa.domain.MyDocCategoryShare;
import org.britenor.oa.domain.MyDocKey;
import org.britenor.oa.domain.MyDocLink;
import org.britenor.oa.domain.MyDocShare;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class MyDocBusiness extends AbstractBusiness{

	/**
	 * Passes the request and response to the superclass; every handler reads its parameters from
	 * that request field.
	 */
	public MyDocBusiness(HttpServletRequest request,
			HttpServletResponse response) {
		super(request, response);
	}
	
	/**
	 * 新建文件夹
	 */
	public void addCategory(){
		try {
			// The creator is taken from the HTTP session attribute "session_employee".
			Employee self = (Employee)request.getSession().getAttribute("session_employee");
			// One Date value is used for both create and modify time, so a new folder starts with
			// the two times equal.
			Date now = new Date();
			
			MyDocCategoryDAO categorydao = new MyDocCategoryDAO();
			// parentId must parse as a long; a missing or non-numeric value throws, is caught
			// below, and the reply is "fail".
			long parentId = Long.valueOf(request.getParameter("parentId"));
			MyDocCategory parentCategory = categorydao.findById(parentId);
			String name = request.getParameter("name");
			
			MyDocCategory category = new MyDocCategory();
			// The id is assigned here through UUIDUtil.getLongId before the row is saved, as for
			// every other new row in this class that gets an id.
			category.setId(UUIDUtil.getLongId());
			category.setDescription("");
			category.setName(name);
			// A subfolder takes its category type from its parent, so a whole folder tree shares
			// one type.
			category.setCategoryType(parentCategory.getCategoryType());
			category.setCreateTime(now);
			category.setModifyTime(now);
			category.setParentId(parentId);
			// useStatus 0 marks a live folder; remove() sets it to 1 instead of deleting the row.
			category.setUseStatus((short)0);
			category.setCreateEmp(self);
			
			categorydao.save(category);
			this.renderText("success");
		} catch (Exception e) {
			this.renderText("fail");
			e.printStackTrace();
		}
		
	}

	/**
	 * 更名
	 */
	public void rename(){
		try {
			long id = Long.valueOf(request.getParameter("id"));
			// docType selects the target: "category" renames a folder, "file" renames a document
			// and possibly its attachment, and any other value renames the document alone.
			String docType = request.getParameter("docType");
			String name = request.getParameter("name");
			if("category".equals(docType)){
				MyDocCategoryDAO dao = new MyDocCategoryDAO();
				MyDocCategory category = dao.findById(id);
				category.setName(name);
				dao.save(category);
			}else if("file".equals(docType)){
				MyDocDAO dao = new MyDocDAO();
				MyDoc mydoc = dao.findById(id);
				Session hsession = dao.getSession();
				Transaction tx = hsession.beginTransaction();
				// A document of docType 3 points through relaId at an attachment row, whose name
				// is changed as well; both saves share one transaction, so the two names are
				// committed together.
				if(mydoc.getDocType()==3){
					MyDocAttachmentDAO attachdao = new MyDocAttachmentDAO();
					MyDocAttachment attach = attachdao.findById(mydoc.getRelaId());
					attach.setAttachName(name);
					hsession.save(attach);
				}
				mydoc.setName(name);
				hsession.save(mydoc);
				tx.commit();
			}else{
				MyDocDAO dao = new MyDocDAO();
				MyDoc mydoc = dao.findById(id);
				mydoc.setName(name);
				dao.save(mydoc);
			}
			this.renderText("success");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 删除
	 */
	public void remove(){
		try {
			Date now = new Date();
			
			String selectIdStr = request.getParameter("selectIdStr");
			// Each entry has the form "id@type", for example "42@category" gives id 42 and type
			// "category".
			String[] selectIds = selectIdStr.split(",");
			MyDocCategoryDAO categoryDAO = new MyDocCategoryDAO();
			
			MyDocDAO docDAO = new MyDocDAO();
			Session hsession = docDAO.getSession();
			Transaction tx = hsession.beginTransaction();
			
			for(int i=0;i<selectIds.length;i++){
				String[] ids = selectIds[i].split("@");
				long id = Long.valueOf(ids[0]);
				String docType = ids[1];
				
				// Any type other than "category" is handled as a document.
				if("category".equals(docType)){
					MyDocCategory category = categoryDAO.findById(id);
					// useStatus 1 marks the folder as removed while keeping the row, and
					// modifyTime records when.
					category.setUseStatus((short)1);
					category.setModifyTime(now);
					hsession.save(category);
				}else{
					MyDocDAO mydocdao = new MyDocDAO();
					MyDoc mydoc = mydocdao.findById(id);
					mydoc.setUseStatus((short)1);
					mydoc.setModifyTime(now);
					hsession.save(mydoc);
				}
			}
			// A single commit after the loop writes every update made in the loop.
			tx.commit();
			
			this.renderText("success");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 移动
	 */
	public void move(){
		try {
			Date now = new Date();
			long categoryId = Long.valueOf(request.getParameter("categoryId"));
			
			MyDocCategoryDAO categoryDAO = new MyDocCategoryDAO();
			List<MyDocCategory> parentCategoryList = new ArrayList<>();
			// The destination folder goes into parentCategoryList first, and getAllParentCategory
			// then adds to the list starting from it; the loop below compares each selected folder
			// with every entry.
			MyDocCategory distCategory = categoryDAO.findById(categoryId);
			parentCategoryList.add(distCategory);
			categoryDAO.getAllParentCategory(parentCategoryList,distCategory);
			
			String selectIdStr = request.getParameter("selectIdStr");
			String[] selectIds = selectIdStr.split(",");
			MyDocDAO docDAO = new MyDocDAO();
			Session hsession = docDAO.getSession();
			Transaction tx = hsession.beginTransaction();
			for(int i=0;i<selectIds.length;i++){
				String[] ids = selectIds[i].split("@");
				long id = Long.valueOf(ids[0]);
				String docType = ids[1];
				if("category".equals(docType)){
					MyDocCategory category = categoryDAO.findById(id);
					
					//目标文件夹不能是当前所在文件夹
					if(category.getParentId()==categoryId){
						// Both names pass through StringUtil.parseEnterInput, and the message uses
						// <br> as its line break.
						this.renderText("无法将“"+StringUtil.parseEnterInput(category.getName())+"”移动至“"+StringUtil.parseEnterInput(distCategory.getName())+
								"”！<br>您选择移动到的目的地文档夹是当前文档夹！");
						return;
					}
					
					//目标文件夹不能是当前选择文件夹的同级或者下级，要防止死循环
					category.setParentId(categoryId);
					category.setModifyTime(now);
					hsession.save(category);
					// If a selected folder's id equals any entry in parentCategoryList, the method
					// replies with an explanatory message instead of "success" and returns without
					// reaching the commit.
					for (MyDocCategory parentCategory:parentCategoryList) {
						if(parentCategory.getId()==category.getId()){
							this.renderText("无法将“"+StringUtil.parseEnterInput(category.getName())+"”移动至“"+StringUtil.parseEnterInput(distCategory.getName())+
									"”！<br>您选择移动到的目的地文档夹是该文档夹的同级或下级！");
							return;
						}
					}
				}else{
					MyDocDAO mydocdao = new MyDocDAO();
					MyDoc mydoc = mydocdao.findById(id);
					
					// A document is refused in the same way when its current categoryId already
					// equals the destination.
					if(mydoc.getCategoryId()==categoryId){
						this.renderText("无法将“"+StringUtil.parseEnterInput(mydoc.getName())+"”移动至“"+StringUtil.parseEnterInput(distCategory.getName())+"”！<br>您选择移动到的目的地文档夹是当前文档夹！");
						return;
					}
					mydoc.setCategoryId(categoryId);
					mydoc.setModifyTime(now);
					hsession.save(mydoc);
				}
			}
			tx.commit();
			this.renderText("success");
		} catch (Exception e) {
			this.renderText("fail");
			e.printStackTrace();
		}
	}

	/**
	 * 添加链接文件
	 */
	public void linkdoc(){
		try {
			Date now = new Date();
			
			MyDocDAO dao = new MyDocDAO();
			// selectIdStr here holds plain document ids without the "@type" suffix the other
			// handlers use; categoryId is the folder that receives the new link documents.
			String categoryId = request.getParameter("categoryId");
			String selectIdStr = request.getParameter("selectIdStr");
			String[] selectIds = selectIdStr.split(",");
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			for(int i=0;i<selectIds.length;i++){
				MyDoc mydoc = dao.findById(Long.valueOf(selectIds[i]));
				// Each selected document gets a new MyDoc of docType 5 that copies its name and
				// creator, plus a MyDocLink row whose myDocId points at the original document.
				MyDoc linkdoc = new MyDoc();
				linkdoc.setId(UUIDUtil.getLongId());
				linkdoc.setName(mydoc.getName());
				linkdoc.setCreateTime(now);
				linkdoc.setCreateEmp(mydoc.getCreateEmp());
				linkdoc.setName(mydoc.getName());
				linkdoc.setDocType((short) 5);
				linkdoc.setUseStatus((short) 0);
				linkdoc.setCategoryId(Long.valueOf(categoryId));
				linkdoc.setModifyTime(now);
				
				MyDocLink link = new MyDocLink();
				link.setId(UUIDUtil.getLongId());
				link.setMyDocId(mydoc.getId());
				// The link document's relaId holds the link row's id, so the new document reaches
				// its source through the link row.
				linkdoc.setRelaId(link.getId());
				hsession.save(link);
				
				// The link row and the link document are saved in the same session, and the one
				// commit after the loop writes both.
				hsession.save(linkdoc);
			}
			tx.commit();
			this.renderText("success");
		} catch (Exception e) {
			this.renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加文件夹授权
	 */
	public void shareCategory(){
		try {
			Date now = new Date();
			String id = request.getParameter("id");
			
			MyDocCategoryDAO categoryDAO = new MyDocCategoryDAO();
			MyDocCategory category = categoryDAO.findById(Long.valueOf(id));
			
			MyDocCategoryShareDAO dao = new MyDocCategoryShareDAO();
			String trackStr = request.getParameter("trackStr");
			// trackStr lists grantees as a letter followed by a number, for example "P12,D3":
			// "P12" gives relaId 12 with shareType 1, "D3" gives relaId 3 with shareType 3, "I"
			// maps to 5, and any other letter leaves shareType at 0.
			String[] trackIds = trackStr.split(",");
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			for(int i=0;i<trackIds.length;i++){
				// substring(1) drops the prefix letter; a remainder that is not an integer throws,
				// and the reply is "fail".
				Integer relaId = Integer.valueOf(trackIds[i].substring(1,trackIds[i].length()));
				Short shareType = 0;
				if(trackIds[i].startsWith("P")){
					shareType = 1;
				}else if(trackIds[i].startsWith("D")){
					shareType = 3;
				}else if(trackIds[i].startsWith("I")){
					shareType = 5;
				}
				// The count includes only live grants (useStatus 0) for the same grantee, share
				// type and folder, so an existing grant is not added a second time.
				String queryString = "select count(*) from org.britenor.oa.domain.MyDocCategoryShare as share where share.relaId = "+relaId+" and share.shareType="+shareType+" and share.categoryId="+id+" and share.useStatus=0 ";
				if(dao.queryCountByHQL(queryString)==0){
					short shareLevel = 0;
					// Folders with categoryType 3 get shareLevel 3, and all others start at 0;
					// changeShareLevel can alter the level later.
					if(category.getCategoryType()==3)
						shareLevel = 3;
					
					MyDocCategoryShare share = new MyDocCategoryShare();
					share.setId(UUIDUtil.getLongId());
					share.setBegTime(now);
					// A new grant starts now and ends at a fixed far-future timestamp; the begin
					// and end setters below can change either bound.
					share.setEndTime(Timestamp.valueOf("9999-01-01 00:00:00"));
					share.setCategoryId(Long.valueOf(id));
					share.setRelaId(relaId);
					share.setShareTime(now);
					share.setShareType(shareType);
					share.setUseStatus((short)0);
					share.setShareLevel(shareLevel);
					hsession.save(share);
				}
			}
			tx.commit();
			
			this.renderText("success");
		} catch (Exception e) {
			this.renderText("fail");
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 添加文件授权
	 */
	public void shareDoc(){
		try {
			Date now = new Date();
			String id = request.getParameter("id");
			MyDocShareDAO dao = new MyDocShareDAO();
			String trackStr = request.getParameter("trackStr");
			String[] trackIds = trackStr.split(",");
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			for(int i=0;i<trackIds.length;i++){
				Integer relaId = Integer.valueOf(trackIds[i].substring(1,trackIds[i].length()));
				Short shareType = 0;
				if(trackIds[i].startsWith("P")){
					shareType = 1;
				}else if(trackIds[i].startsWith("D")){
					shareType = 3;
				}else if(trackIds[i].startsWith("I")){
					shareType = 5;
				}
				// The same scheme as shareCategory, keyed on myDocId instead of categoryId and
				// without a share level.
				String queryString = "select count(*) from org.britenor.oa.domain.MyDocShare as share where share.relaId = "+relaId+" and share.shareType="+shareType+" and share.myDocId="+Long.valueOf(id)+" and share.useStatus=0 ";
				if(dao.queryCountByHQL(queryString)==0){
					MyDocShare share = new MyDocShare();
					share.setId(UUIDUtil.getLongId());
					share.setBegTime(now);
					share.setEndTime(Timestamp.valueOf("9999-01-01 00:00:00"));
					share.setMyDocId(Long.valueOf(id));
					share.setRelaId(relaId);
					share.setShareTime(now);
					share.setShareType(shareType);
					share.setUseStatus((short)0);
					hsession.save(share);
				}
			}
			tx.commit();
			
			this.renderText("success");
		} catch (Exception e) {
			this.renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除文件授权
	 */
	public void delDocShare(){
		try {
			String selectIdStr = request.getParameter("selectIdStr");
			String[] selectIds = selectIdStr.split(",");
			MyDocShareDAO dao = new MyDocShareDAO();
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			for(int i=0;i<selectIds.length;i++){
				// Document grants are deleted outright, unlike folders and documents, which
				// remove() only marks with useStatus 1.
				MyDocShare share = dao.findById(Long.valueOf(selectIds[i]));
				hsession.delete(share);
			}
			tx.commit();
			this.renderText("success");
		} catch (Exception e) {
			this.renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除文件夹授权
	 */
	public void delCategoryShare(){
		try {
			String selectIdStr = request.getParameter("selectIdStr");
			String[] selectIds = selectIdStr.split(",");
			MyDocCategoryShareDAO dao = new MyDocCategoryShareDAO();
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			for(int i=0;i<selectIds.length;i++){
				// Folder grants are deleted the same way, all within one transaction committed
				// after the loop.
				MyDocCategoryShare share = dao.findById(Long.valueOf(selectIds[i]));
				hsession.delete(share);
			}
			tx.commit();
			this.renderText("success");
		} catch (Exception e) {
			this.renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * 授权开始日期
	 */
	public void setDocShareBegTime(){
		try {
			long id = Long.valueOf(request.getParameter("id"));
			String begTime = request.getParameter("begTime");
			
			MyDocShareDAO dao = new MyDocShareDAO();
			MyDocShare share = dao.findById(id);
			// Timestamp.valueOf accepts only the form yyyy-mm-dd hh:mm:ss[.fffffffff] and throws
			// otherwise, so the reply is "fail". A start later than the stored end is refused with
			// a message and nothing is saved; a start equal to the end is accepted.
			if(Timestamp.valueOf(begTime).after(share.getEndTime())){
				this.renderText("结束日期不可以小于开始日期");
			}else{
				share.setBegTime(Timestamp.valueOf(begTime));
				dao.save(share);
				this.renderText("success");
			}
		} catch (Exception e) {
			this.renderText("fail");
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 授权结束日期
	 */
	public void setDocShareEndTime(){
		try {
			long id = Long.valueOf(request.getParameter("id"));
			String endTime = request.getParameter("endTime");
			
			MyDocShareDAO dao = new MyDocShareDAO();
			MyDocShare share = dao.findById(id);
			// The mirror check: an end earlier than the stored start is refused, and an end equal
			// to it is accepted.
			if(share.getBegTime().after(Timestamp.valueOf(endTime))){
				this.renderText("结束日期不可以小于开始日期");
			}else{
				share.setEndTime(Timestamp.valueOf(endTime));
				dao.save(share);
				this.renderText("success");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 文件夹授权开始日期
	 */
	public void setCategoryShareBegTime(){
		try {
			long id = Long.valueOf(request.getParameter("id"));
			String begTime = request.getParameter("begTime");
			
			MyDocCategoryShareDAO dao = new MyDocCategoryShareDAO();
			MyDocCategoryShare share = dao.findById(id);
			// The same start check as for document grants, applied to a folder grant.
			if(Timestamp.valueOf(begTime).after(share.getEndTime())){
				this.renderText("结束日期不可以小于开始日期");
			}else{
				share.setBegTime(Timestamp.valueOf(begTime));
				dao.save(share);
				this.renderText("success");
			}
		} catch (Exception e) {
			this.renderText("fail");
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 文件夹授权结束日期
	 */
	public void setCategoryShareEndTime(){
		try {
			long id = Long.valueOf(request.getParameter("id"));
			String endTime = request.getParameter("endTime");
			
			MyDocCategoryShareDAO dao = new MyDocCategoryShareDAO();
			MyDocCategoryShare share = dao.findById(id);
			// The same end check as for document grants, applied to a folder grant.
			if(share.getBegTime().after(Timestamp.valueOf(endTime))){
				this.renderText("结束日期不可以小于开始日期");
			}else{
				share.setEndTime(Timestamp.valueOf(endTime));
				dao.save(share);
				this.renderText("success");
			}
		} catch (Exception e) {
			this.renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加关键字
	 */
	public void addKey(){
		try {
			String id = request.getParameter("id");
			String keyStr = request.getParameter("keyStr");
			MyDocKeyDAO dao = new MyDocKeyDAO();
			
			MyDocKey key = new MyDocKey();
			// id must parse as a long; keyStr is stored as given, one new row per call, with no
			// check for an existing identical key.
			key.setMyDocId(Long.valueOf(id));
			key.setKeyStr(keyStr);
			dao.save(key);
			this.renderText("success");
		} catch (Exception e) {
			this.renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除关键字
	 */
	public void delKey(){
		try {
			String selectIdStr = request.getParameter("selectIdStr");
			String[] selectIds = selectIdStr.split(",");
			MyDocKeyDAO dao = new MyDocKeyDAO();
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			for(int i=0;i<selectIds.length;i++){
				// Each listed key id is looked up and deleted, and the single commit after the
				// loop applies all the deletions.
				MyDocKey key = dao.findById(Long.valueOf(selectIds[i]));
				hsession.delete(key);
			}
			tx.commit();
			this.renderText("success");
		} catch (Exception e) {
			this.renderText("fail");
			e.printStackTrace();
		}
	}

	/**
	 * 修改共享级别
	 */
	public void changeShareLevel(){
		try {
			String id = request.getParameter("id");
			String shareLevel = request.getParameter("shareLevel");
			MyDocCategoryShareDAO dao = new MyDocCategoryShareDAO();
			MyDocCategoryShare share = dao.findById(Long.valueOf(id));
			// shareLevel must parse as a short. Only folder grants carry a level, because shareDoc
			// sets none on document grants.
			share.setShareLevel(Short.valueOf(shareLevel));
			dao.save(share);
			this.renderText("success");
		} catch (Exception e) {
			this.renderText("fail");
			e.printStackTrace();
		}
	}
	
}
