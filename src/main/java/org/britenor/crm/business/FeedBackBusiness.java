/*
 * Creates or updates a customer feedback record from request parameters in one Hibernate
 * transaction opened on FeedBackDAO's session. A blank id means a new record with creator and time
 * from the session and clock. Otherwise the stored record is loaded and overwritten field by
 * field. Related customer, contact, category and employee are attached as id-only objects. The
 * client gets "success" after commit, or "fail" when any step throws.
 */
package org.britenor.crm.business;

import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.cc.domain.Employee;
import org.britenor.common.business.AbstractBusiness;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.crm.dao.FeedBackDAO;
import org.britenor.crm.domain.Contact;
import org.britenor.crm.domain.Customer;
import org.britenor.crm.domain.FeedBack;
import org.britenor.crm.domain.FeedBackCategory;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class FeedBackBusiness extends AbstractBusiness {
	public FeedBackBusiness(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}
	
	public void save(){
		//save 方法是先对数据处理，然后向外渲染
		//数据在domain中！！！
		//-->保存数据：
		//-->向外渲染
		try{
			String id = request.getParameter("id");
			FeedBackDAO dao = new FeedBackDAO();
			FeedBack feedback = null;
			
			String subject = request.getParameter("subject");
			String customerId = request.getParameter("customerId");
			String contactId = request.getParameter("contactId");
			String contactInfo = request.getParameter("contactInfo");
			String categoryId = request.getParameter("categoryId");
			String feedBackTime = request.getParameter("feedBackTime");
			String feedBackStatus = request.getParameter("feedBackStatus");
			String priorityId = request.getParameter("priorityId");
			String content = request.getParameter("content");
			String resultContent = request.getParameter("resultContent");
			String reviewContent = request.getParameter("reviewContent");
			String empId = request.getParameter("empId");
			String description = request.getParameter("description");
			//创建人：
			Employee self = (Employee)request.getSession().getAttribute("session_employee");
			//创建时间
			Date now = new Date();
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			//保存数据：
			//id 不为空，则是修改；否则，是新增！！
			//创建人和创建时间，id一直保持不变！！
			if(ValidateUtil.isNull(id)){
				//添加
				feedback = new FeedBack();
				// The new id is the high 64 bits of a random UUID, so it can be any long,
				// including a negative one.
				feedback.setId(UUID.randomUUID().getMostSignificantBits());
				feedback.setCreateEmp(self);
				feedback.setCreateTime(now);
			}else{
				//修改
				feedback = dao.findById(Long.valueOf(id));
			}
			feedback.setSubject(subject);
			// These objects carry only an id, so the feedback is linked to existing rows by key
			// with no lookup here.
			Customer customer = new Customer();
			customer.setId(Long.valueOf(customerId));
			feedback.setCustomer(customer);
			
			//如果选择的contactId 是 0，说明是“无”联系人！！那么就不需要通过Contact来储存值了！
			if(Long.valueOf(contactId) == 0){
				//选择的是“无”联系人
				feedback.setContact(null);
			}else{
				Contact contact = new Contact();
				contact.setId(Long.valueOf(contactId));
				feedback.setContact(contact);
			}
			
			
			feedback.setContactInfo(contactInfo);
			FeedBackCategory category = new FeedBackCategory();
			category.setId(Long.valueOf(categoryId));
			feedback.setCategory(category);
			// Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss form, with optional fractions. Any
			// other form throws, and the reply becomes "fail".
			feedback.setFeedBackTime(Timestamp.valueOf(feedBackTime));
			feedback.setFeedBackStatus(Integer.valueOf(feedBackStatus));
			feedback.setPriorityId(Long.valueOf(priorityId));
			feedback.setContent(content);
			feedback.setResultContent(resultContent);
			feedback.setReviewContent(reviewContent);
			// The employee id is parsed as an Integer, unlike the Long ids used for the other
			// linked records.
			Employee emp = new Employee();
			emp.setId(Integer.valueOf(empId));
			feedback.setEmployee(emp);
			feedback.setDescription(description);
			hsession.save(feedback);
			
			tx.commit();
			
			
			renderText("success");
		}catch(Exception e){
			renderText("fail");
			e.printStackTrace();
		}
	}
}
