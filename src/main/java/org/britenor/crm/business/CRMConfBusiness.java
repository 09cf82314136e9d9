/*
 * Changes the logged-in employee's password and authorization code. The employee is identified by
 * the session attribute and reloaded through EmployeeDAO. Passwords are compared and stored as
 * "MD5" plus the digest from getMD5ofStr. Each method passes "success", a Chinese error message,
 * or "fail" (for any exception) to renderText.
 */
package org.britenor.crm.business;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.common.business.AbstractBusiness;
import org.britenor.common.utils.MD5;

public class CRMConfBusiness extends AbstractBusiness {

	public CRMConfBusiness(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	public void modifyPassword(){
		try{
			Employee self = (Employee)request.getSession().getAttribute("session_employee");
			String oldPassword = request.getParameter("oldpassword");
			MD5 md5 = new MD5();
			// The old and new passwords are encoded the same way as the stored value so that a
			// plain string comparison can check them.
			String encodeoldpassword = "MD5" + md5.getMD5ofStr(oldPassword);
			
			String password = request.getParameter("newpassword");
			String encodepassword = "MD5" + md5.getMD5ofStr(password);
			EmployeeDAO empdao = new EmployeeDAO();
			Employee emp = empdao.findById(self.getId());
			// The password changes only when the encoded old password equals the stored one.
			// Otherwise the error text is returned and nothing is saved.
			if(encodeoldpassword.equals(emp.getPassword())){
				emp.setPassword(encodepassword);
				empdao.save(emp);
				renderText("success");
			}else{
				renderText("旧密码输入错误！");
			}
		}catch(Exception e){
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * The session employee is read outside the try, but its id is first used inside, so a missing
	 * login still ends in "fail".
	 */
	public void modifyAuthCode(){
		Employee self = (Employee)request.getSession().getAttribute("session_employee");
		try {
			String authorizeKey0 = request.getParameter("authorizeKey0");
			String authorizeKey = request.getParameter("authorizeKey");
			MD5 md5 = new MD5();
			String encodekey = "MD5" + md5.getMD5ofStr(authorizeKey);
			EmployeeDAO empdao = new EmployeeDAO();
			Employee emp = empdao.findById(self.getId());
			// The new code is hashed only to compare it with the password hash, which refuses a
			// code equal to the current password.
			if(encodekey.equals(emp.getPassword())){
				renderText("认证码不允许和密码相同！");
			}else if(authorizeKey0.equals(emp.getAuthorizeKey())){
				emp.setAuthorizeKey(authorizeKey);
				empdao.save(emp);
				renderText("success");
			}else{
				renderText("旧认证码输入错误！");
			}
		} catch (Exception e) {
			renderText("fail");
			e.printStackTrace();
		}
	}
}
