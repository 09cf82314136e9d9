/*
 * Creates or updates a customer service record from web request parameters and answers the client
 * with the plain text "success" or "fail". With no id parameter, a new Service gets a random id,
 * with the session employee and the current time as creator; with an id, the existing record is
 * loaded through ServiceDAO. Form fields are then copied on, related entities are attached by id
 * only, and the record is saved and committed in one Hibernate transaction opened on the DAO's
 * session.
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
import org.britenor.crm.dao.ServiceDAO;
import org.britenor.crm.domain.Contact;
import org.britenor.crm.domain.Customer;
import org.britenor.crm.domain.Service;
import org.britenor.crm.domain.ServiceCategory;
import org.britenor.crm.domain.ServiceType;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class ServiceBusiness extends AbstractBusiness {

	
	public ServiceBusiness(HttpServletRequest request,
			HttpServletResponse response) {
		super(request, response);
	}
	
	public void save() {
		try {
			String id = request.getParameter("id");
			ServiceDAO dao = new ServiceDAO();
			
			Service service = null;
			String subject = request.getParameter("subject");
			String customerId = request.getParameter("customerId");
			String contactId = request.getParameter("contactId");
			String contactInfo = request.getParameter("contactInfo");
			String categoryId = request.getParameter("categoryId");
			String serviceTypeId = request.getParameter("serviceTypeId");
			String begTime = request.getParameter("begTime");
			String endTime = request.getParameter("endTime");
			String spendHours = request.getParameter("spendHours");
			String serviceStatus = request.getParameter("serviceStatus");
			String content = request.getParameter("content");
			String feedBack = request.getParameter("feedBack");
			String empId = request.getParameter("empId");
			String description = request.getParameter("description");	
			// Used only as the creator of new records; read from the session attribute
			// session_employee.
			Employee self = (Employee)request.getSession().getAttribute("session_employee");
			Date now = new Date();
			
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			
			if (ValidateUtil.isNull(id)) {
				service = new Service();
				// The id is the high 64 bits of a random UUID, so it can be negative; it is set
				// only on creation.
				service.setId(UUID.randomUUID().getMostSignificantBits());
				service.setCreateEmp(self);
				service.setCreateTime(now);
			} else {
				service = dao.findById(Long.valueOf(id));
			}
			service.setSubject(subject);
			// Each related object carries only its id, so the record links to existing rows by key
			// without looking them up here.
			Customer customer = new Customer();
			customer.setId(Long.valueOf(customerId));
			service.setCustomer(customer);
			// A contactId of "0" clears the contact, and any other number links the contact with
			// that id; a missing or non-numeric value throws and ends in "fail".
			if (Long.valueOf(contactId) == 0) {
				service.setContact(null);
			} else {
				Contact contact = new Contact();
				contact.setId(Long.valueOf(contactId));
				service.setContact(contact);	
			}
			service.setContactInfo(contactInfo);
			ServiceCategory category = new ServiceCategory();
			category.setId(Long.valueOf(categoryId));
			service.setCategory(category);
			ServiceType serviceType = new ServiceType();
			serviceType.setId(Long.valueOf(serviceTypeId));
			service.setServiceType(serviceType);
				
			// Times must use the JDBC form yyyy-mm-dd hh:mm:ss[.f]; other text throws
			// IllegalArgumentException.
			service.setBegTime(Timestamp.valueOf(begTime));
			service.setEndTime(Timestamp.valueOf(endTime));
			service.setSpendHours(Integer.valueOf(spendHours));
			service.setServiceStatus(Integer.valueOf(serviceStatus));
			service.setContent(content);
			service.setFeedBack(feedBack);
			Employee emp = new Employee();
			// Employee ids are parsed as Integer, unlike the Long ids of the other associations.
			emp.setId(Integer.valueOf(empId));
			service.setEmployee(emp);
			service.setDescription(description);
			
			hsession.save(service);
			tx.commit();
			// "success" is written only after the commit returns.
			renderText("success");
		} catch (Exception e) {
			// Any exception, from parsing a parameter through the commit, is reported to the
			// client as "fail".
			renderText("fail");
			e.printStackTrace();
		}
		
	}
	
}
