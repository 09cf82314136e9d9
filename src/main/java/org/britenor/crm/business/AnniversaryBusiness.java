/*
 * Saves and deletes anniversary reminders from request parameters inside one Hibernate transaction
 * per call, taking the session from AnniversaryDAO. save creates or updates a record, resolving
 * the category and contact by id through their DAOs. delete removes every id in a comma-separated
 * list. Both pass "success" to renderText after commit, or "fail" when anything throws.
 */
package org.britenor.crm.business;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.cc.dao.DataDicItemDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.common.business.AbstractBusiness;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.crm.dao.AnniversaryDAO;
import org.britenor.crm.dao.ContactDAO;
import org.britenor.crm.domain.Anniversary;
import org.britenor.crm.domain.Contact;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class AnniversaryBusiness extends AbstractBusiness {
	public AnniversaryBusiness(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	public void save(){
		try{
			String id = request.getParameter("id");
			String categoryId = request.getParameter("categoryId");
			String tipType = request.getParameter("tipType");
			String tipDate = request.getParameter("tipDate");
			String contactId = request.getParameter("contactId");
			String description = request.getParameter("description");
			String useStatus = request.getParameter("useStatus");
			
			// The logged-in employee from the HTTP session becomes the creator, but only for new
			// records.
			Employee self = ((Employee)request.getSession().getAttribute("session_employee"));
			Date now = new Date();
			
			AnniversaryDAO dao = new AnniversaryDAO();
			DataDicItemDAO dataDicItemDAO = new DataDicItemDAO();
			ContactDAO contactDAO = new ContactDAO();
			
			Anniversary anniversary = new Anniversary();
			
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			
			// A blank id makes a new record with a long id from UUIDUtil, stamped with the creator
			// and the current time. A given id loads the stored record, so its creator fields stay
			// as they were.
			if(ValidateUtil.isNull(id)){
				anniversary.setId(UUIDUtil.getLongId());
				anniversary.setCreateEmp(self);
				anniversary.setCreateTime(now);
			}else{
				//修改
				anniversary = dao.findById(Long.valueOf(id));
			}
			anniversary.setCategory(dataDicItemDAO.findById(Integer.valueOf(categoryId)));
			anniversary.setTipType(Integer.valueOf(tipType));
			Contact contact = contactDAO.findById(Long.valueOf(contactId));
			anniversary.setContact(contact);
			
			// Type 1 holds only month and day, so a fixed year is prefixed to give the yyyy-mm-dd
			// form that java.sql.Date.valueOf accepts. Type 2 already carries a full date. Any
			// other type leaves the tip date unchanged, which means unset on a new record.
			if(anniversary.getTipType() == 1){
				anniversary.setTipDate(java.sql.Date.valueOf("2012-"+tipDate));//tipDate 只有月-日，如 02-14
			}else if(anniversary.getTipType() == 2){
				anniversary.setTipDate(java.sql.Date.valueOf(tipDate));//2012-02-14
			}
			anniversary.setDescription(description);
			anniversary.setStatus(Short.valueOf(useStatus));
			
			hsession.save(anniversary);
			tx.commit();
			
			renderText("success");
		}catch(Exception e){
			renderText("fail");
			e.printStackTrace();
		}
	}

	public void delete(){
		try{
			AnniversaryDAO dao = new AnniversaryDAO();
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			// All ids are loaded and deleted within one transaction that commits once at the end.
			// A malformed id in the list ends in "fail" before the commit.
			for(String id : request.getParameter("delIdStr").split(",")){
				hsession.delete(dao.findById(Long.valueOf(id)));
			}
			tx.commit();
			renderText("success");
		}catch(Exception e){
			renderText("fail");
			e.printStackTrace();
		}
	} 
}
