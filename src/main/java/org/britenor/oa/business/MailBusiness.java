/*
 * Handles the logged-in employee's web-mail requests: saving and soft-deleting mailbox accounts,
 * fetching and sending mail, moving messages between active, deleted and cleared states, marking
 * an inbox read, streaming attachments and sending read receipts. Each public method reads request
 * parameters and two session attributes: "bundle" supplies localized messages and
 * "session_employee" is the current user. Each reports its outcome through renderText, mostly as
 * "success", "fail" or a localized message. Ownership is enforced either by an empId filter inside
 * the query or by the isOwner helper. Network work is delegated to MailService, and fetchMail
 * serializes it per employee through MailSessionManager.
 */
package org.britenor.oa.business;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.britenor.cc.domain.Employee;
import org.britenor.common.business.AbstractBusiness;
import org.britenor.common.components.mail.MailService;
import org.britenor.common.components.mail.MailSessionManager;
import org.britenor.common.components.upload.UploadFile;
import org.britenor.common.components.upload.UploadSessionManager;
import org.britenor.common.utils.DESUtil;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.I18NUtil;
import org.britenor.common.utils.StringUtil;
import org.britenor.common.utils.SysConfUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.oa.dao.MailAttachmentDAO;
import org.britenor.oa.dao.MailBoxDAO;
import org.britenor.oa.dao.MailConfDAO;
import org.britenor.oa.domain.MailAttachment;
import org.britenor.oa.domain.MailBox;
import org.britenor.oa.domain.MailConf;
import org.britenor.oa.domain.RTEAttachment;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * WEBMail业务封装
 */
public class MailBusiness extends AbstractBusiness {

	/**
	 * Hands the request and response to AbstractBusiness, from which every method below reads them
	 * and through which renderText writes the reply.
	 */
	public MailBusiness(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}
	
	/**
	 * 邮箱账户保存，包括新增和修改
	 */
	public void saveConf(){
		// Each failed check renders its message and returns before anything is written, so the
		// account is saved only when every check passes; any thrown exception renders "fail"
		// instead.
		try {
			//国际化提示文本
			ResourceBundle bundle = (ResourceBundle)request.getSession().getAttribute("bundle");
			Date now = new Date();
			//当前登录的用户
			Employee self = (Employee)request.getSession().getAttribute("session_employee");
			
			/*获取参数*/
			String id = request.getParameter("id");
			MailConf conf = null;
			MailConfDAO dao = new MailConfDAO();
			/*填充数据*/
			if(ValidateUtil.isNull(id)){
				// A blank id means a new account. It gets a random long ID from the high 64 bits
				// of a UUID and useStatus 0, the active state that the duplicate checks below
				// filter on.
				conf = new MailConf();
				conf.setId(UUID.randomUUID().getMostSignificantBits());
				conf.setCreateTime(now);
				conf.setUseStatus((short)0);
			}else{
				// An existing account may be edited only when its empId matches the session
				// employee's id; otherwise a fixed refusal text is rendered and nothing changes.
				conf = dao.findById(Long.valueOf(id));
				//检查操作权限
				if(conf.getEmpId()!=self.getId()){
					renderText("您无权限修改此邮箱账户");
					return;
				}
			}
			/*获取参数*/
			String code = request.getParameter("code");//账户代号
			//账户代号校验
			if(!ValidateUtil.isNumeric(code))
			{
				// The account code must pass ValidateUtil.isNumeric, checked before any other
				// parameter is read.
				renderText(bundle.getString("webmail.config.CodeMustNumber"));
				return;
			}
			String accountName = request.getParameter("accountName");//账户名
			String email = request.getParameter("email");//邮址
			String userName = request.getParameter("userName");//认证用户名
			String password = request.getParameter("password");//认证用口令
			String pop3url = request.getParameter("pop3url");//收信服务器地址
			String pop3port = request.getParameter("pop3port");//收信服务器端口号
			String isPopSSL = request.getParameter("isPopSSL");//是否安全连接（SSL）
			String isSMTPSSL = request.getParameter("isSMTPSSL");//是否安全连接（SSL）
			//服务器端口号校验
			if(!ValidateUtil.isInteger(pop3port))
			{
				// Each port is checked in two steps: isInteger first, so the Integer.valueOf calls
				// cannot fail on text, then the 0–65535 range. For example, "8080" passes and
				// "70000" gets the limit message.
				renderText(bundle.getString("webmail.config.PortMustNumber"));
				return;
			}
			//端口号上限校验
			if(Integer.valueOf(pop3port)<0||Integer.valueOf(pop3port)>65535)
			{
				renderText(bundle.getString("webmail.config.PortLimt"));
				return;
			}
			// The SMTP port goes through the same two checks as the POP3 port.
			String smtpUrl = request.getParameter("smtpUrl");//发信服务器地址
			String smtpPort = request.getParameter("smtpPort");//发信服务器端口号
			//服务器端口号校验
			if(!ValidateUtil.isInteger(smtpPort))
			{
				renderText(bundle.getString("webmail.config.PortMustNumber"));
				return;
			}
			//端口号上限校验
			if(Integer.valueOf(smtpPort)<0||Integer.valueOf(smtpPort)>65535)
			{
				renderText(bundle.getString("webmail.config.PortLimit"));
				return;
			}
			//账户代号重复校验
			String codeValidateHQL = "select count(*) from org.britenor.oa.domain.MailConf where useStatus=0 " +
			"and code='"+escapeHqlString(code)+"' and empId="+self.getId()+" and id !="+conf.getId();
			// Counts this employee's other active accounts with the same code. The "id !=" term
			// excludes the record being saved (for a new account, its freshly generated ID), so
			// re-saving an account never clashes with itself. escapeHqlString doubles quotes, so
			// O'Neil becomes O''Neil inside the literal.
			if(dao.queryCountByHQL(codeValidateHQL)>0)
			{
				renderText(bundle.getString("webmail.config.CodeNotAllowRepeat"));
				return;
			}
			//账户名重复校验
			String nameValidateHQL = "select count(*) from org.britenor.oa.domain.MailConf where useStatus=0 " +
			"and accountName='"+escapeHqlString(accountName)+"' and empId="+self.getId()+" and id !="+conf.getId();
			// Same duplicate rule applied to the account name.
			if(dao.queryCountByHQL(nameValidateHQL)>0)
			{
				renderText(bundle.getString("webmail.config.AccountNameNotAllowRepeat"));
				return;
			}
			//账户邮址重复校验
			String emailValidateHQL = "select count(*) from org.britenor.oa.domain.MailConf where useStatus=0 " +
			"and email='"+escapeHqlString(email)+"' and empId="+self.getId()+" and id !="+conf.getId();
			// Same duplicate rule applied to the email address.
			if(dao.queryCountByHQL(emailValidateHQL)>0)
			{
				renderText(bundle.getString("webmail.config.EmailNotAllowRepeat"));
				return;
			}
			//填充数据
			conf.setCode(code);//账户代号
			conf.setAccountName(accountName);//账户名
			conf.setEmail(email);//邮址
			// Authentication is switched on whatever the form sends.
			conf.setIsAuthorize(true);//认证标识
			conf.setUserName(userName);//认证用户名
			// The password is stored DES-encrypted and re-encrypted from the submitted value on
			// every save, so an edit replaces the stored one.
			conf.setPassword(DESUtil.doEncrypt(password));//认证用口令
			conf.setPop3url(pop3url);//收信服务器地址
			conf.setPop3port(Integer.valueOf(pop3port));//收信服务器端口号
			conf.setSmtpUrl(smtpUrl);//发信服务器地址
			conf.setSmtpPort(Integer.valueOf(smtpPort));//发信服务器端口号
			// Boolean.valueOf yields true only for "true" in any case, so an absent SSL parameter
			// (null) means no SSL.
			conf.setIsPOPSSL(Boolean.valueOf(isPopSSL));//是否安全连接（SSL）
			conf.setIsSMTPSSL(Boolean.valueOf(isSMTPSSL));//是否安全连接（SSL）
			conf.setModifyTime(now);//修改时间
			conf.setEmpId(self.getId());//所属用户Id
			// lastUid is reset to empty on every save, edits included.
			conf.setLastUid("");//接收邮件时，本地已存在的邮件中最新的UID
		
			/*保存数据*/
			dao.save(conf);
			
			renderText("success");
			
		} catch (Exception e) {
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除指定的邮箱账户
	 */
	public void delAccount(){
		// Soft-deletes the accounts listed in delIdStr by moving useStatus from 0 to 1. The empId
		// filter leaves other employees' accounts untouched.
		try {
			Employee self = (Employee)request.getSession().getAttribute("session_employee");
			/*获取参数*/
			String ids = request.getParameter("delIdStr");
			String[] idArray = ids.split(",");
			String delHQL = "update org.britenor.oa.domain.MailConf as mail set mail.useStatus=1,"
				+"mail.modifyTime=now() where mail.useStatus=0 and mail.empId="+self.getId();
			// The id clause starts from "1=0" so each id can be appended with "or". For example,
			// "5,7" yields " and (1=0 or mail.id='5' or mail.id='7')".
			String idWhere = " and (1=0";
			for(String id:idArray){
				idWhere+=" or mail.id='"+escapeHqlString(id)+"'";
			}
			idWhere+=")";
			delHQL+=idWhere;
			/*保存数据*/
			MailBoxDAO dao = new MailBoxDAO();
			Session hsession = dao.getSession();
			// The bulk update runs inside an explicit transaction that is committed before success
			// is rendered.
			Transaction tx = hsession.beginTransaction();
			hsession.createQuery(delHQL).executeUpdate();
			tx.commit();
			renderText("success");
		} catch (Exception e) {
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * 接收邮件任务，取得设置的邮箱账户设置，传递给Mail Service Provider获取邮件信息
	 */
	public void fetchMail(){
		ResourceBundle bundle  = (ResourceBundle)request.getSession().getAttribute("bundle");
		Employee self = (Employee)request.getSession().getAttribute("session_employee");
		//锁定邮件接收功能，防止同一时间允许并发
		if(MailSessionManager.getInstance().isFetching(self.getId())){
			renderText("服务器正在接收您的邮件！请稍后再试！");
			return;
		}
		// The lock is taken just before the try. The finally releases it on every way out of the
		// try, including the early returns in the inner catches.
		MailSessionManager.getInstance().begFetchMail(self.getId());
		try {
			//查询用户的邮箱账户地址信息
			String hql = "from org.britenor.oa.domain.MailConf where useStatus=0 and empId="+self.getId();
			String orderby = "order by code";
			MailConfDAO confdao = new MailConfDAO();
			List<MailConf> querylist = confdao.queryByHQL(hql+orderby);
			MailService service = new MailService();
			int num = 0;
			//按顺序遍历所有绑定的邮箱账户，挨个取收信
			for (MailConf mailConf : querylist) {
				num++;
				try {
					//收件夹中邮件总数
					String mailCHQL = "select count(*) from org.britenor.oa.domain.MailBox as mail " +
							"where mail.mailConf.id="+mailConf.getId()+" and mailDir=1";
					// Number of inbox rows (mailDir 1) for this account, handed to MailService
					// together with the last known UID.
					int mailCount = confdao.queryCountByHQL(mailCHQL);
					//查找当前账户直邮件库中最新邮件的UID
					String umailHQL = "select mail.uid from org.britenor.oa.domain.MailBox as mail " +
					"where mail.mailDir=1 and mail.mailConf.id="+mailConf.getId();
					String uorderby = " order by mail.orderNo desc";
					// Takes only the first row of inbox UIDs ordered by orderNo descending, which
					// is the UID of the highest-numbered stored message. When the inbox is empty,
					// lastUID stays null.
					List existUIDList = confdao.queryByHQLForPagination(umailHQL+uorderby,0,1);
					String lastUID = null;
					if(existUIDList.size()==1)
						lastUID = (String)existUIDList.get(0);
					//调用服务获取收信
					service.fetchMail(mailConf,lastUID,mailCount);
				} catch (AuthenticationFailedException ex) {
					// An authentication failure on one account stops the whole loop, so later
					// accounts are not fetched. The reply names the failing address.
					renderText(mailConf.getEmail()+bundle.getString("webmail.FetchFail")+"\r\n"+bundle.getString("webmail.UserAuthorizeError"));
					ex.printStackTrace();
					return;
				} catch (Exception ex){
					// Any other error also stops the loop. A "Connect failed" message is replaced
					// by the timeout text when the cause says the connection timed out, and by the
					// generic connection text otherwise. All other messages are shown as they are.
					String message = ex.getMessage();
					if("Connect failed".equals(message))
						if("Connection timed out: connect".equals(ex.getCause().getMessage())){
							message = bundle.getString("webmail.ConnectTimeOut");
						}else
							message = bundle.getString("webmail.ConnectFail");
					renderText(mailConf.getEmail()+bundle.getString("webmail.FetchFail")+"\r\n"+message);
					ex.printStackTrace();
					return;
				}
			}
			// Reached only when every account was fetched without an exception.
			renderText("success");
		} catch (Exception e) {
			renderText(bundle.getString("webmail.FetchFail")+"\r\n"+e.getMessage());
			e.printStackTrace();
		}
		//取消帐号邮件接收的锁定
		finally{
			MailSessionManager.getInstance().endFetchMail(self.getId());
		}
	}
	
	/**
	 * 发送邮件，完成发送邮件后，将此邮件持久化到邮件库中
	 */
	public void sendMail(){
		ResourceBundle bundle  = (ResourceBundle)request.getSession().getAttribute("bundle");
		try {
			// The session's send permission from SysConfUtil is checked first, and it applies to
			// saving drafts too.
			if(!SysConfUtil.getWebmailSendable(request.getSession())){
				renderText(bundle.getString("webmail.NoAuthorizeSendMail"));
				return;
			}
			Date now = new Date();
			//邮件类型（包括：发送、草稿）
			String sendType = request.getParameter("sendType");
			// mailDir 2 stores the message in the sent folder. Any other sendType keeps 0, the
			// draft case, which also skips the SMTP step below.
			int mailDir = 0;
			if("send".equals(sendType))
				mailDir = 2;
			/*获取相关数据*/
			String sendFrom = request.getParameter("sendFrom");//发件人
			String sendTo = request.getParameter("sendTo");//收件人
			String cc = request.getParameter("cc");//抄送
			String bcc = request.getParameter("bcc");//暗送
			String subject = request.getParameter("subject");//邮件主题
			String priority = request.getParameter("priority");//优先级别
			String requestReceiptNotification = request.getParameter("requestReceiptNotification");//请求阅读回执
			String content = request.getParameter("content");//富文本内容
			String uuid = request.getParameter("uuid");//关联此邮件的上传附件对象
			String mailRTEUUID = request.getParameter("mailRTEUUID");//关联此邮件的粘贴的图片附件对象（以stream形式传送）
			/*数据校验*/
			//发件人不可为空
			if(ValidateUtil.isNull(sendFrom)){
				renderText(bundle.getString("webmail.SenderNotAllowNull"));
				return;
			}
			//收件人不可为空
			if(ValidateUtil.isNull(sendTo)){
				renderText(bundle.getString("webmail.ReceiverNotAllowNull"));
				return;
			}
			//主题不可为空
			if(ValidateUtil.isNull(subject)){
				renderText(bundle.getString("webmail.SubjectNotAllowNull"));
				return;
			}
			/*填充数据*/
			//查询发件人邮箱账户信息
			MailConfDAO confdao = new MailConfDAO();
			// sendFrom carries an account ID, not an address. An account that is missing or
			// belongs to someone else yields the plain send-failed text.
			MailConf conf = confdao.findById(Long.valueOf(sendFrom));
			if(!isOwner(conf, (Employee)request.getSession().getAttribute("session_employee"))){
				renderText(bundle.getString("webmail.SendFail"));
				return;
			}
			//发件夹中邮件总数
			String mailCHQL = "select count(*) from org.britenor.oa.domain.MailBox as mail " +
					"where mail.mailConf.id="+conf.getId()+" and mailDir=2";
			// The number of sent-folder rows sets the new message's orderNo to count + 1; for
			// example, 4 sent messages give orderNo 5.
			int mailCount = confdao.queryCountByHQL(mailCHQL);
			MailBox box = new MailBox();
			box.setId(UUID.randomUUID().getMostSignificantBits());//ID
			box.setSendFrom(conf.getEmail());//发件人邮址
			box.setSendTo(sendTo);//收件人
			box.setCc(cc);//抄送
			box.setBcc(bcc);//暗送
			box.setContent(content);//富文本内容即邮件内容
			box.setContentType("text");//内容类型为 text
			box.setMailConf(conf);//关联邮箱账户信息
			box.setMailDir(mailDir);//保存到发件夹或者草稿夹中
			// A priority value of "true" maps to 1, anything else to 3.
			box.setPriority(Boolean.valueOf(priority)?1:3);//邮件优先级
			box.setRequestReceiptNotification(Boolean.valueOf(requestReceiptNotification));//设置请求阅读回执
			box.setSubject(subject);//邮件主题
			box.setUid("");//发出的邮件暂无UID
			box.setOrderNo(mailCount+1);//邮件序号
			box.setReadStatus((short)0);//未读
			box.setUseStatus((short)0);//正常
			box.setSendTime(now);//发送时间
			box.setCreateTime(now);//创建时间
			box.setModifyTime(now);//修改时间
			//读取上传附件到封装到box中
			UploadSessionManager uploadmanager = (UploadSessionManager)request.getSession().getAttribute("upload_"+uuid);
			if(uploadmanager!=null){
				List<UploadFile> filelist = uploadmanager.getUploadfilelist();
				if(filelist.size()>0){
					int num = 0;
					for (UploadFile uploadFile : filelist) {
						num++;
						MailAttachment attach = new MailAttachment();
						attach.setAttachNo(num);
						attach.setAttachId(UUID.randomUUID().getMostSignificantBits());
						attach.setAttachUrl(uploadFile.getServerFile().getAbsolutePath());
						attach.setAttachName(uploadFile.getRealFileName());
						attach.setMailBox(box);
						box.getMailAttachments().add(attach);
					}
				}
			}
			//若为发送类型，则初始化邮件服务，调用发送方法，完成邮件的发送
			if("send".equals(sendType)){
				// Images pasted into the rich text are looked up under "uploadRTE_" + mailRTEUUID
				// and are passed to MailService only when sending; the list may be absent.
				List<RTEAttachment> rteAttachList = (List<RTEAttachment>)request.getSession().getAttribute("uploadRTE_"+mailRTEUUID);
				MailService mailService = new MailService();
				//只要没有抛异常，则意味着此邮件已顺利发送
				mailService.sendMail(box,rteAttachList,request.getContextPath());
			}
			/*持久化邮件*/
			Session hsession = confdao.getSession();
			Transaction tx = hsession.beginTransaction();
			hsession.save(box);
			//若为草稿中转存来的，则将草稿标记为清除状态
			String id = request.getParameter("id");
			// A present id means this message came from a draft, which is marked useStatus 8 in
			// the same transaction.
			if(!ValidateUtil.isNull(id)){
				MailBoxDAO maildao = new MailBoxDAO();
				MailBox draftMail = maildao.findById(Long.valueOf(id));
				draftMail.setUseStatus((short)8);
				hsession.save(draftMail);
			}
			tx.commit();
			renderText("success");
		}catch(SendFailedException ex){
			// In JavaMail, SendFailedException and AuthenticationFailedException extend
			// MessagingException, so they must be caught before it to get their own texts.
			if("Invalid Addresses".equals(ex.getMessage()))
				renderText(bundle.getString("webmail.SendFail")+"\r\n"+bundle.getString("webmail.AddressInvalid"));
			else
				renderText(bundle.getString("webmail.SendFail")+"\r\n"+ex.getMessage());
			ex.printStackTrace();
		}catch(AuthenticationFailedException ex){
			renderText(bundle.getString("webmail.SendFail")+"\r\n"+bundle.getString("webmail.UserAuthorizeError"));
			ex.printStackTrace();
		}catch(MessagingException ex){
			// A MessagingException whose message mentions "smtp" in any case gets the SMTP error
			// text; other messages are shown raw.
			if(ex == null || ValidateUtil.isNull(ex.getMessage()) || !ex.getMessage().toLowerCase().contains("smtp"))
				renderText(bundle.getString("webmail.SendFail")+"\r\n"+ex.getMessage());
			else
				renderText(bundle.getString("webmail.SendFail")+"\r\n"+bundle.getString("webmail.SMTPError"));
			ex.printStackTrace();
		} catch (Exception ex) {
			// Same connection-message mapping as in fetchMail.
			String message = ex.getMessage();
			if("Connect failed".equals(message))
				if("Connection timed out: connect".equals(ex.getCause().getMessage())){
					message = bundle.getString("webmail.ConnectTimeOut");
				}else
					message = bundle.getString("webmail.ConnectFail");
			renderText(bundle.getString("webmail.SendFail")+"\r\n"+message);
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * 恢复已删除的邮件
	 */
	public void recover(){
		// Undoes delMail: listed messages go from useStatus 1 back to 0. The subquery limits this
		// to messages in accounts whose empId is the session employee.
		try {
			Employee self = (Employee)request.getSession().getAttribute("session_employee");
			/*获取参数*/
			String ids = request.getParameter("ids");
			String[] idArray = ids.split(",");
			String delHQL = "update org.britenor.oa.domain.MailBox as mail set mail.useStatus=0,"
				+"mail.modifyTime=now() where mail.useStatus=1 and mail.mailConf.id in (select c.id from org.britenor.oa.domain.MailConf as c where c.empId="+self.getId()+") ";
			// Same "1=0" plus "or" id clause as in delAccount.
			String idWhere = " and (1=0";
			for(String id:idArray){
				idWhere+=" or mail.id='"+escapeHqlString(id)+"'";
			}
			idWhere+=")";
			delHQL+=idWhere;
			/*保存数据*/
			MailBoxDAO dao = new MailBoxDAO();
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			hsession.createQuery(delHQL).executeUpdate();
			tx.commit();
			renderText("success");
		} catch (Exception e) {
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * 清空已删除邮件，将逻辑删除的邮件标志改成彻底删除
	 */
	public void clearall(){
		try {
			//获取参数
			String confId = request.getParameter("confId");
			// The account must belong to the session employee. A non-numeric confId makes
			// Long.valueOf throw, which renders "fail".
			if(!isOwner(new MailConfDAO().findById(Long.valueOf(confId)), (Employee)request.getSession().getAttribute("session_employee"))){
				renderText("fail");
				return;
			}
			//拼接SQL
			String clearSQL = "update stfoa.oa_tbl_mailbox as mail set mail.useStatus=8," +
					"mail.modifyTime=now() where mail.useStatus=1 and mail.mailConfId="+toIdLiteral(confId);
			//保存数据
			MailBoxDAO dao = new MailBoxDAO();
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			hsession.createSQLQuery(clearSQL).executeUpdate();
			tx.commit();
			renderText("success");
		} catch (Exception e) {
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除指定邮件
	 */
	public void delMail(){
		// Moves the listed active messages (useStatus 0) to deleted (1), limited to accounts owned
		// by the session employee.
		try {
			Employee self = (Employee)request.getSession().getAttribute("session_employee");
			/*获取参数*/
			String ids = request.getParameter("ids");
			String[] idArray = ids.split(",");
			String delHQL = "update org.britenor.oa.domain.MailBox as mail set mail.useStatus=1,"
				+"mail.modifyTime=now() where mail.useStatus=0 and mail.mailConf.id in (select c.id from org.britenor.oa.domain.MailConf as c where c.empId="+self.getId()+") ";
			String idWhere = " and (1=0";
			for(String id:idArray){
				idWhere+=" or mail.id='"+escapeHqlString(id)+"'";
			}
			idWhere+=")";
			delHQL+=idWhere;
			/*保存数据*/
			MailBoxDAO dao = new MailBoxDAO();
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			hsession.createQuery(delHQL).executeUpdate();
			tx.commit();
			renderText("success");
		} catch (Exception e) {
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * 彻底删除邮件，将逻辑删除的邮件状态改为彻底删除
	 */
	public void delMailForever(){
		// Moves only messages already deleted (useStatus 1) to 8, so an active message must pass
		// through delMail first.
		try {
			Employee self = (Employee)request.getSession().getAttribute("session_employee");
			/*获取参数*/
			String ids = request.getParameter("ids");
			String[] idArray = ids.split(",");
			String delHQL = "update org.britenor.oa.domain.MailBox as mail set mail.useStatus=8,"
				+"mail.modifyTime=now() where mail.useStatus=1 and mail.mailConf.id in (select c.id from org.britenor.oa.domain.MailConf as c where c.empId="+self.getId()+") ";
			String idWhere = " and (1=0";
			for(String id:idArray){
				idWhere+=" or mail.id='"+escapeHqlString(id)+"'";
			}
			idWhere+=")";
			delHQL+=idWhere;
			/*保存数据*/
			MailBoxDAO dao = new MailBoxDAO();
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			hsession.createQuery(delHQL).executeUpdate();
			tx.commit();
			renderText("success");
		} catch (Exception e) {
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置指定帐号邮件批量已读
	 */
	public void setAllRead(){
		// Marks every active inbox message of one owned account as read. Deleted and sent messages
		// keep their readStatus.
		try {
			Employee self = (Employee)request.getSession().getAttribute("session_employee");
			/*获取参数*/
			String confId = request.getParameter("confId");
			if(!isOwner(new MailConfDAO().findById(Long.valueOf(confId)), self)){
				renderText("fail");
				return;
			}
			//不可使用逻辑删除过的邮件
			String setReadHQL = "update stfoa.oa_tbl_mailbox as mail set mail.readStatus=1,"
				+"mail.modifyTime=now() where mail.useStatus=0 and mail.mailDir=1"
				+" and mail.mailConfId="+toIdLiteral(confId);
			/*保存数据*/
			MailBoxDAO dao = new MailBoxDAO();
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			hsession.createSQLQuery(setReadHQL).executeUpdate();
			tx.commit();
			renderText("success");
		} catch (Exception e) {
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示图片附件
	 */
	public void showAttach(){
		try {
			MailAttachmentDAO attachdao = new MailAttachmentDAO();
			String attachId = request.getParameter("attachId");
			MailAttachment attach = attachdao.findById(Long.valueOf(attachId));
			// A missing attachment, or one whose account is not owned, ends the request with an
			// empty response.
			if(attach == null || !isOwner(attach.getMailBox().getMailConf(), (Employee)request.getSession().getAttribute("session_employee")))
				return;
			response.setCharacterEncoding("UTF-8");
			response.resetBuffer();
			//获取文件扩展名
			String fileType = StringUtil.getFileType(attach.getAttachName(), "jpg").toLowerCase();
			if("swf".equals(fileType))//若扩展名为小写的swf文件
				response.setContentType("application/x-shockwave-flash");
			else
				response.setContentType("image/jpeg");
			File uploadedFile = new File(attach.getAttachUrl());
			DataInputStream is = new DataInputStream(new FileInputStream(uploadedFile));
			DataOutputStream os = new DataOutputStream(response.getOutputStream());
			// Copies the file to the response in 128-byte chunks until read returns -1.
			byte[] readBytes = new byte[128];
			int buffflag = -1;
			while((buffflag = is.read(readBytes))>-1)
				os.write(readBytes,0,buffflag);
			os.close();
			is.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
		}
	}

	/**
	 * 下载附件，流方式读取文件，并以附件的方式直接Servlet响应头
	 */
	public void downAttach(){
		MailAttachmentDAO attachdao = new MailAttachmentDAO();
		String attachId = request.getParameter("attachId");
		// Lookup and ownership check run outside the try, so a malformed attachId throws from this
		// method instead of being caught below.
		MailAttachment attach = attachdao.findById(Long.valueOf(attachId));
		if(attach == null || !isOwner(attach.getMailBox().getMailConf(), (Employee)request.getSession().getAttribute("session_employee")))
			return;
		String fileName = StringUtil.getFileName(attach.getAttachName());
		String filePath = attach.getAttachUrl();
		try {
			response.setContentType("application/x-msdownload");
			// The name is encoded to GBK bytes and then read back as ISO-8859-1, which maps each
			// byte to one char. The header thus carries the GBK bytes of the name byte for byte.
			response.addHeader("Content-Disposition", "attachment; filename=\"" 
								+ new String(fileName.getBytes("GBK"), "ISO-8859-1") + "\"");
			File uploadedFile = new File(filePath);
			DataInputStream is = new DataInputStream(new FileInputStream(uploadedFile));
			DataOutputStream os = new DataOutputStream(response.getOutputStream());
			byte[] readBytes = new byte[128];
			int buffflag = -1;
			while((buffflag = is.read(readBytes))>-1)
				os.write(readBytes,0,buffflag);
			os.close();
			is.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
		}
	}
	
	/**
	 * 发已读信，发送邮件给发件人，通报邮件已读
	 */
	public void sendReceiptNotification(){
		try {
			ResourceBundle bundle  = (ResourceBundle)request.getSession().getAttribute("bundle");
			//获取要发已读信的邮件ID对象
			Date now = new Date();
			String id = request.getParameter("id");
			MailBoxDAO maildao = new MailBoxDAO();
			// Loads the received message whose sender asked for a read receipt.
			MailBox mail = maildao.findById(Long.valueOf(id));
			// The body comes from a localized template filled with the HTML-escaped reply address,
			// the HTML-escaped subject and the current time as yyyy-MM-dd HH:mm:ss.
			String content = I18NUtil.getLocText(bundle, "webmail.ReceiptNotificationContent", 
			StringEscapeUtils.escapeHtml(mail.getReplyTo()),StringEscapeUtils.escapeHtml(mail.getSubject()),FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss",now));
			MailBox box = new MailBox();
			box.setId(UUID.randomUUID().getMostSignificantBits());//ID
			box.setSendFrom(mail.getMailConf().getEmail());//发件人邮址
			// The receipt goes to the original message's reply-to address, not to its From
			// address.
			box.setSendTo(mail.getReplyTo());//收件人在邮件中取得的发件人回复地址
			box.setContent(content);//填充邮件内容
			box.setContentType("text");//内容类型为 text
			box.setMailConf(mail.getMailConf());//关联邮箱账户信息
			// Filed in the sent folder; unlike sendMail, no orderNo is assigned here.
			box.setMailDir(2);//保存到发件夹中
			box.setPriority(3);//邮件优先级
			box.setRequestReceiptNotification(false);//设置请求阅读回执
			box.setSubject(bundle.getString("webmail.HasRead")+mail.getSubject());//邮件主题
			box.setUid("");//发出的邮件暂无UID
			box.setReadStatus((short)0);//未读
			box.setUseStatus((short)0);//正常
			box.setSendTime(now);//发送时间
			box.setCreateTime(now);//创建时间
			box.setModifyTime(now);//修改时间
			/*发送邮件*/
			MailService mailService = new MailService();
			//只要没有抛异常，则意味着此邮件已顺利发送
			mailService.sendMail(box,null,request.getContextPath());
			// Saved only after sending returned without an exception.
			maildao.save(box);
			renderText("success");
		} catch (Exception e) {
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * 转义HQL字符串字面量中的单引号，null原样返回
	 */
	private static String escapeHqlString(String value){
		// Doubles each single quote, so "a'b" becomes "a''b". A null input returns null, which
		// string concatenation writes as "null".
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 将ID参数规范为数字字面量，null原样输出为"null"
	 */
	private static String toIdLiteral(String value){
		// Long.parseLong after trim rejects anything non-numeric with NumberFormatException, which
		// the callers' catch turns into "fail". For example, " 007" becomes "7".
		return value == null ? "null" : String.valueOf(Long.parseLong(value.trim()));
	}
	
	/**
	 * 判断邮箱账户是否属于指定用户
	 */
	private static boolean isOwner(MailConf conf, Employee self){
		// Returns false for a null account, so a missing record counts as not owned.
		return conf != null && conf.getEmpId()==self.getId();
	}
	
}
