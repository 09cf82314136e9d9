/*
 * Request handlers for the logged-in employee's own settings: related employees, password,
 * authorization code, a trust setting, chat profile and message tip switches. Each reads the
 * employee from the "session_employee" attribute and loads, or sometimes creates, the matching
 * record by that employee's id through a DAO. It then applies request parameters, saves, and
 * writes "success". An exception inside the try, such as a missing session employee or a bad
 * number, becomes "fail". Some checks write a Chinese error message instead and save nothing.
 */
package org.britenor.common.business;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.dao.MessageTipConfigDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.cc.domain.MessageTipConfig;
import org.britenor.common.utils.MD5;
import org.britenor.oa.dao.ChatEmpInfoDAO;
import org.britenor.oa.dao.CollaborateConfDAO;
import org.britenor.oa.domain.ChatEmpInfo;
import org.britenor.oa.domain.CollaborateConf;

public class OAConfigBusiness extends AbstractBusiness {
    public OAConfigBusiness(HttpServletRequest request, HttpServletResponse response) {
        super(request, response);
    }

    public void saveRelaEmp() {
        try {
            String relaEmps = this.request.getParameter("trackStr");
            Employee self = (Employee)this.request.getSession().getAttribute("session_employee");
            EmployeeDAO empdao = new EmployeeDAO();
            // The employee is reloaded from the DAO instead of editing the session copy; the saved
            // copy then replaces the session attribute so later reads see the new relaEmps.
            Employee emp = empdao.findById(Integer.valueOf(self.getId()));
            emp.setRelaEmps(relaEmps);
            empdao.save(emp);
            this.request.getSession().setAttribute("session_employee", emp);
            this.renderText("success");
        } catch (Exception e) {
            this.renderText("fail");
            e.printStackTrace();
        }

    }

    public void modifyPassword() {
        try {
            Employee self = (Employee)this.request.getSession().getAttribute("session_employee");
            String oldpassword = this.request.getParameter("oldpassword");
            MD5 md5 = new MD5();
            // Stored passwords take the form "MD5" followed by getMD5ofStr output, so the old
            // password is encoded the same way before comparing; both places must keep the prefix.
            String encodeoldpassword = new StringBuilder("MD5").append(md5.getMD5ofStr(oldpassword)).toString();
            String password = this.request.getParameter("newpassword");
            String encodepassword = new StringBuilder("MD5").append(md5.getMD5ofStr(password)).toString();
            EmployeeDAO empdao = new EmployeeDAO();
            Employee emp = empdao.findById(Integer.valueOf(self.getId()));
            // On a mismatch nothing is saved and the reply says the old password was wrong.
            if (encodeoldpassword.equals(emp.getPassword())) {
                emp.setPassword(encodepassword);
                empdao.save(emp);
                this.renderText("success");
            } else {
                this.renderText("旧密码输入错误！");
            }
        } catch (Exception e) {
            this.renderText("fail");
            e.printStackTrace();
        }

    }

    public void modifyAuthCode() {
        Employee self = (Employee)this.request.getSession().getAttribute("session_employee");

        try {
            String authorizeKey0 = this.request.getParameter("authorizeKey0");
            String authorizeKey = this.request.getParameter("authorizeKey");
            MD5 md5 = new MD5();
            // The new code is hashed only to compare it with the password, and a code equal to the
            // password is refused before the old code is checked.
            String encodekey = new StringBuilder("MD5").append(md5.getMD5ofStr(authorizeKey)).toString();
            EmployeeDAO empdao = new EmployeeDAO();
            Employee emp = empdao.findById(Integer.valueOf(self.getId()));
            if (encodekey.equals(emp.getPassword())) {
                this.renderText("认证码不允许和密码相同！");
            } else if (authorizeKey0.equals(emp.getAuthorizeKey())) {
                emp.setAuthorizeKey(authorizeKey);
                empdao.save(emp);
                this.renderText("success");
            } else {
                this.renderText("旧认证码输入错误！");
            }
        } catch (Exception e) {
            this.renderText("fail");
            e.printStackTrace();
        }

    }

    public void saveTrustEmp() {
        try {
            String trustEmpId = this.request.getParameter("trustEmpId");
            String trustCause = this.request.getParameter("trustCause");
            Employee self = (Employee)this.request.getSession().getAttribute("session_employee");
            Date now = new Date();
            CollaborateConfDAO confdao = new CollaborateConfDAO();
            // The trust record is looked up with the employee's id as its key; when none exists a
            // new one is built and filled below.
            CollaborateConf conf = confdao.findById(Integer.valueOf(self.getId()));
            if (conf == null) {
                conf = new CollaborateConf();
            }

            conf.setEmpId(self.getId());
            // trustEmpId must parse as an integer, otherwise the reply is "fail" and nothing is
            // saved.
            conf.setTrustEmpId(Integer.valueOf(trustEmpId));
            conf.setTrustCause(trustCause);
            // The modify time is set to the server's current time on every save.
            conf.setModifyTime(now);
            confdao.save(conf);
            this.renderText("success");
        } catch (Exception e) {
            this.renderText("fail");
            e.printStackTrace();
        }

    }

    public void cancelTrustEmp() {
        try {
            Employee self = (Employee)this.request.getSession().getAttribute("session_employee");
            CollaborateConfDAO confdao = new CollaborateConfDAO();
            CollaborateConf conf = confdao.findById(Integer.valueOf(self.getId()));
            // Cancelling when no record exists still replies "success".
            if (conf != null) {
                confdao.delete(conf);
            }

            this.renderText("success");
        } catch (Exception e) {
            this.renderText("fail");
            e.printStackTrace();
        }

    }

    public void saveChatEmpInfo() {
        try {
            Employee self = (Employee)this.request.getSession().getAttribute("session_employee");
            String picUrl = this.request.getParameter("picUrl");
            String remarks = this.request.getParameter("remarks");
            String shortKey = this.request.getParameter("shortKey");
            ChatEmpInfoDAO empdao = new ChatEmpInfoDAO();
            ChatEmpInfo chatemp = empdao.findById(Integer.valueOf(self.getId()));
            if (chatemp == null) {
                chatemp = new ChatEmpInfo();
                // empId is set only on a new record; a loaded record already carries it.
                chatemp.setEmpId(self.getId());
            }

            chatemp.setImageUrl(picUrl);
            chatemp.setMotto(remarks);
            // shortKey must parse as a short from -32768 to 32767; a missing or non-numeric value
            // gives "fail" before the save.
            chatemp.setShortKey(Short.valueOf(shortKey));
            empdao.save(chatemp);
            this.renderText("success");
        } catch (Exception e) {
            this.renderText("fail");
            e.printStackTrace();
        }

    }

    public void saveMessageTipConfig() {
        try {
            Employee self = (Employee)this.request.getSession().getAttribute("session_employee");
            MessageTipConfigDAO dao = new MessageTipConfigDAO();
            MessageTipConfig conf = dao.findById(Integer.valueOf(self.getId()));
            if (conf == null) {
                conf = new MessageTipConfig();
                conf.setEmpId(self.getId());
            }

            String isTipBlog = this.request.getParameter("isTipBlog");
            String isTipPlan = this.request.getParameter("isTipPlan");
            String isTipSummary = this.request.getParameter("isTipSummary");
            // Each flag is true only for exactly "1"; any other value or a missing parameter turns
            // it off, so omitted flags are cleared on save.
            conf.setIsTipBlog("1".equals(isTipBlog));
            conf.setIsTipPlan("1".equals(isTipPlan));
            conf.setIsTipSummary("1".equals(isTipSummary));
            dao.save(conf);
            this.renderText("success");
        } catch (Exception e) {
            this.renderText("fail");
            e.printStackTrace();
        }

    }
}
