/*
 * Lets the employee stored in the session under session_employee change two things: the login
 * password and the authorization code. Each method reloads that employee by id, checks the old
 * value and saves the change. It answers in plain text: success, a validation message, or fail
 * when anything throws.
 */
package org.britenor.common.business;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.common.utils.MD5;

public class PBConfigBusiness extends AbstractBusiness{

	public PBConfigBusiness(HttpServletRequest request,
			HttpServletResponse response) {
		super(request, response);		
	}
	
	/***
	 * Description:
	 * 修改登录密码
	 * */
	public void modifyPassword(){
		try{
			Employee self = (Employee)request.getSession().getAttribute("session_employee");
			String oldPassword = request.getParameter("oldpassword");
			//密码加密
			MD5 md5 = new MD5();
			// Stored passwords are the literal MD5 followed by the string from MD5.getMD5ofStr, so
			// the old password is encoded the same way before it is compared.
			String encodeoldpassword = new StringBuilder("MD5").append(md5.getMD5ofStr(oldPassword)).toString();
			String password = request.getParameter("newpassword");	
			String encodepassword = new StringBuilder("MD5").append(md5.getMD5ofStr(password)).toString();
			EmployeeDAO empdao = new EmployeeDAO();
			// The employee is reloaded from the database so the check uses the current stored
			// password rather than the session copy. A missing session employee throws here and is
			// answered with fail.
			Employee emp = empdao.findById(self.getId());

			if(encodeoldpassword.equals(emp.getPassword())){

				emp.setPassword(encodepassword);
				empdao.save(emp);
				this.renderText("success");
			}else{
				this.renderText("旧密码输入错误！");
			}
		}
		catch(Exception e){
			this.renderText("fail");
			e.printStackTrace();
		}
	}
	
	/***
	 * Description:
	 * 修改认证码
	 * */
	public void modifyAuthCode(){
		Employee self = (Employee)request.getSession().getAttribute("session_employee");
		try{
			String authorizeKey0 = request.getParameter("authorizeKey0");			
			String authorizeKey = request.getParameter("authorizeKey");		
			//密码加密
			MD5 md5 = new MD5();
			String encodekey = new StringBuilder("MD5").append(md5.getMD5ofStr(authorizeKey)).toString();
			
			EmployeeDAO empdao = new EmployeeDAO();
			Employee emp = empdao.findById(self.getId());

			// The new code is hashed only so it can be rejected when it matches the password. The
			// old code is compared with the raw request value, and the new code is saved as the
			// raw request value.
			if(encodekey.equals(emp.getPassword())){
				this.renderText("认证码不允许和密码相同！");
			}else{
				if(authorizeKey0.equals(emp.getAuthorizeKey())){
					emp.setAuthorizeKey(authorizeKey);
					empdao.save(emp);
					this.renderText("success");
				}else{
					this.renderText("旧认证码输入错误！");
				}
			}
		}
		catch(Exception e){
			this.renderText("fail");
			e.printStackTrace();
		}
	}

}
