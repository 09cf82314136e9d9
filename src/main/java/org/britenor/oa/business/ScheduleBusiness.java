/*
 * Creates, edits and soft-deletes calendar schedule entries for the employee stored in the HTTP
 * session under "session_employee", and answers the client with the plain text "success" or
 * "fail". save either builds a new Schedule with a generated id or loads one the session employee
 * created, copies title, content, times and reminder settings from request parameters, and saves
 * it inside a Hibernate transaction. del flags an entry as no longer used and keeps the row. Any
 * exception in either method is caught and rendered as "fail".
 */
package org.britenor.oa.business;

import java.sql.Timestamp;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.cc.domain.Employee;
import org.britenor.common.business.AbstractBusiness;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.oa.dao.ScheduleDAO;
import org.britenor.oa.domain.Schedule;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class ScheduleBusiness extends AbstractBusiness{

	public ScheduleBusiness(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	public void save(){
		try {
			Employee self = (Employee) request.getSession().getAttribute("session_employee");
			String id = request.getParameter("id");
			ScheduleDAO dao = new ScheduleDAO();
			Session session = dao.getSession();
			Transaction tx = session.beginTransaction();
			Schedule schedule = null;
			Date now = new Date();
			// A missing id means a new entry, which starts with useStatus 0; del later sets it to
			// 1.
			if(ValidateUtil.isNull(id)){
				schedule = new Schedule();
				schedule.setId(UUIDUtil.getLongId());
				schedule.setCreateTime(now);
				schedule.setUseStatus((short)0);
			}
			else{
				schedule = dao.findById(Long.valueOf(id));
				// Only the creator may edit; anyone else gets "fail" before any field is changed.
				if(schedule.getCreateEmpId()!=self.getId()){
					renderText("fail");
					return;
				}
			}
			String title = request.getParameter("title");
			String content = request.getParameter("content");
			// The posted times carry hours and minutes only, so ":00" is appended to reach the
			// yyyy-mm-dd hh:mm:ss form Timestamp.valueOf needs; a missing or malformed value
			// throws and renders "fail".
			Date begTime = Timestamp.valueOf(request.getParameter("begTime")+":00");
			Date endTime = Timestamp.valueOf(request.getParameter("endTime")+":00");
			Short isTip = Short.valueOf(request.getParameter("isTip"));
			schedule.setTitle(title);
			schedule.setContent(content);
			schedule.setBegTime(begTime);
			schedule.setEndTime(endTime);
			schedule.setIsTip(isTip);
			// With a reminder (isTip 1) the posted tipTime is stored with tipStatus 0; otherwise
			// tipTime falls back to begTime and tipStatus is 1.
			if(isTip==1){
				Date tipTime = Timestamp.valueOf(request.getParameter("tipTime")+":00");
				schedule.setTipTime(tipTime);
				schedule.setTipStatus((short)0);
			}
			else{
				schedule.setTipTime(begTime);
				schedule.setTipStatus((short)1);
			}
			schedule.setModifyTime(now);
			schedule.setCreateEmpId(self.getId());
			session.save(schedule);
			tx.commit();
			renderText("success");
		} catch (Exception e) {
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	public void del(){
		try {
			Employee self = (Employee) request.getSession().getAttribute("session_employee");
			String id = request.getParameter("id");
			ScheduleDAO dao = new ScheduleDAO();
			Schedule schedule = dao.findById(Long.valueOf(id));
			if(schedule.getCreateEmpId()!=self.getId()){
				renderText("fail");
				return;
			}
			Date now = new Date();
			// useStatus 1 marks the entry as deleted.
			schedule.setUseStatus((short)1);
			schedule.setModifyTime(now);
			dao.save(schedule);
			renderText("success");
		} catch (Exception e) {
			renderText("fail");
			e.printStackTrace();
		}
	}
}
