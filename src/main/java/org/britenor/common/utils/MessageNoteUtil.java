/*
 * Sends a notice to a list of employees by mail, by the built-in SMS provider, or by a provider
 * class named in the configuration, and writes one SMSLog row per recipient. Each method reads the
 * MessageNoteConfig with id 1 and returns early when its channel is off. It then sends and saves
 * the logs in one Hibernate transaction, flushing the session every 20 records. Exceptions are
 * printed and swallowed.
 */
package org.britenor.common.utils;

import java.util.Date;
import java.util.List;

import org.britenor.cc.dao.MessageNoteConfigDAO;
import org.britenor.cc.dao.SMSLogDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.cc.domain.MessageNoteConfig;
import org.britenor.cc.domain.SMSLog;
import org.britenor.common.components.mail.MailService;
import org.britenor.common.components.sms.ISMSProvider;
import org.britenor.oa.domain.MailBox;
import org.britenor.oa.domain.MailConf;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * 发送信息提醒工具类
 * 
 *
 */
public class MessageNoteUtil
{
	/**
	 * Sends one mail to every employee with a non-blank address, then logs each employee by mobile
	 * phone and docId. Nothing happens when mail is switched off.
	 */
	public void sendMail(List<Employee> sendSMSCodeList, long docId, String msgContent, int sendEmpId)
	{
		
		try
		{
			Date now = new Date();
		    
		    MessageNoteConfigDAO configDAO = new MessageNoteConfigDAO();
		    // If this lookup gives null, the next line throws and the catch below handles it.
		    MessageNoteConfig conf = configDAO.findById(1);
		    
		    if (conf.getIsUseMail())
		    {
		    	MailConf mailConf = new MailConf();
		    	mailConf.setEmail(conf.getEmailAddress());
		    	mailConf.setUserName(conf.getEmailUserName());
		    	// The stored password goes through DESUtil.doEncrypt before it is put into the
		    	// MailConf handed to MailService.
		    	mailConf.setPassword(DESUtil.doEncrypt(conf.getEmailPassword()));
		    	mailConf.setSmtpUrl(conf.getEmailSmtpURL());
		    	mailConf.setSmtpPort(conf.getEmailSmtpPort());
		    	mailConf.setIsSMTPSSL(conf.getIsSmtpSSL());
		    	
		    	MailService mailservice = new MailService();
		    	
		    	String sendTos = "";
		    	int i = 0;
		    	String[] mailAddresses = new String[sendSMSCodeList.size()];
		    	for (Employee reciever : sendSMSCodeList)
		    	{
		    		mailAddresses[i] = reciever.getEmail();
		    		
		    		i++;
		    	}
		    	// Addresses that ValidateUtil.isNull rejects are skipped, and the rest are joined
		    	// with a trailing comma, e.g. addresses A and B give "A,B,".
		    	for (String sendTo : mailAddresses)
				{
		    		if (!ValidateUtil.isNull(sendTo))
		    			sendTos += (sendTo + ",");
				}

		    	// With no usable address no mail is built, but the logs below are still written.
		    	if (sendTos.length() > 0)
		    	{
					MailBox mail = new MailBox();
					mail.setSendFrom(mailConf.getEmail());
					mail.setSendTo(sendTos);
					mail.setContent(msgContent);
					mail.setSubject(msgContent);
					mail.setSendTime(now);
					mail.setMailConf(mailConf);
					mailservice.sendMail(mail,null,"");
		    	}
		    	
		    	// Logs are saved through the config DAO's session, in one transaction committed
		    	// after the loop.
		    	Session hsession = configDAO.getSession();
				Transaction tx = hsession.beginTransaction();
				
				int j = 0;
				for (Employee reciever : sendSMSCodeList)
				{
					j++;
					SMSLog smslog = new SMSLog();
					smslog.setSendEmpId(sendEmpId);
					smslog.setContent(msgContent);
					smslog.setCreateTime(now);
					smslog.setModifyTime(now);
					smslog.setRecieveCode(reciever.getMobilephone());
					smslog.setRecieveEmpId(reciever.getId());
					smslog.setRelaId(docId);
					smslog.setLogType((short) 1);
					smslog.setSendResult((short) 0);
					
					// 每20条刷新一次会话，避免缓存过大
					if (j%20 == 0)
					{
						// On every 20th record, pending inserts are flushed and the session
						// cleared before that record is saved.
						hsession.flush();
						hsession.clear();
					}
					
					hsession.save(smslog);
				}
				
				tx.commit();
		    	
		    	
		    }
		    else
		    	return;
		    
		}
		catch (Exception e)
		{
			// Any failure, including one during sending or commit, is only printed, so the caller
			// sees no error.
			e.printStackTrace();
		}
		
	}

	/**
	 * Sends one text through the built-in provider, then logs each recipient. It returns without
	 * logging when the list is empty, SMS is off, the provider is unavailable or sending fails.
	 */
	public void sendSMS(List<Employee> sendSMSCodeList, long docId, String msgContent, Integer sendEmpId)
	{
		try
		{
			Date now = new Date();
		    
		    SMSLogDAO dao = new SMSLogDAO();
		    MessageNoteConfigDAO configDAO = new MessageNoteConfigDAO();
		    MessageNoteConfig conf = configDAO.findById(1);
		    
		    Session hibernatesession = dao.getSession();
			
            if (sendSMSCodeList.size()<=0)
            	return;
            
            String providerClass = null;
            
            if (conf.getIsUseSMS())
        	{
        		providerClass = "org.britenor.common.components.sms.SMSProviderDefault";
				
        	}
            else
            	return;

            // The provider is created by reflection and needs a public no-argument constructor.
            Class clazz = Class.forName(providerClass);
            ISMSProvider provider = (ISMSProvider) clazz.newInstance();

            if (!provider.isSMSProviderAvailable())
            	return;
            
            // codes and mails are parallel arrays: index i holds the i-th employee's phone and
            // email, blanks included.
            String[] codes = new String[sendSMSCodeList.size()];
            String[] mails = new String[sendSMSCodeList.size()];
            int i = 0;
			for (Employee reciever : sendSMSCodeList)
			{
				codes[i] = reciever.getMobilephone();
				mails[i] = reciever.getEmail();
				
				i++;
			}

            if (!provider.sendSMS(codes, mails, msgContent))
            	return;
            
            // The transaction opens only after a successful send, so a failed send leaves no log
            // rows.
            Transaction tx2 = hibernatesession.beginTransaction();

		    int j = 0;

		    for (Employee reciever : sendSMSCodeList)
		    {
		    	j++;
		    	SMSLog smslog = new SMSLog();
		    	smslog.setSendEmpId(sendEmpId);
		    	smslog.setContent(msgContent);
		    	smslog.setCreateTime(now);
		    	smslog.setModifyTime(now);
		    	smslog.setRecieveCode(reciever.getMobilephone());
		    	smslog.setRecieveEmpId(reciever.getId());
		    	smslog.setRelaId(docId);
		    	smslog.setLogType((short) 1);
		    	smslog.setSendResult((short) 0);
    			
    			if (j%20 == 0)
    			{
    				hibernatesession.flush();
    				hibernatesession.clear();
    			}
    			
    			hibernatesession.save(smslog);
		    }

		    tx2.commit();
		    
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same flow as sendSMS, but the provider class name comes from the configuration.
	 */
	public void sendThirdPartyNote(List<Employee> sendSMSCodeList, long docId, String msgContent, Integer sendEmpId)
	{
		try
		{
			Date now = new Date();
		    
		    SMSLogDAO dao = new SMSLogDAO();
		    MessageNoteConfigDAO configDAO = new MessageNoteConfigDAO();
		    MessageNoteConfig conf = configDAO.findById(1);
		    
		    Session hibernatesession = dao.getSession();
			
            if (sendSMSCodeList.size()<=0)
            	return;

            String providerClass = null;
            
		    if (conf.getIsUseThirdParty())
            {
            	// A null or unknown name makes Class.forName throw, and a class not implementing
            	// ISMSProvider fails the cast; both reach the catch below.
            	providerClass = conf.getThirdPartyClass();

				Class clazz = Class.forName(providerClass);
				
				ISMSProvider provider = (ISMSProvider) clazz.newInstance();
				
				if (!provider.isSMSProviderAvailable())
	            	return;
				
				String[] codes = new String[sendSMSCodeList.size()];
	            String[] mails = new String[sendSMSCodeList.size()];
	            int i = 0;
				for (Employee reciever : sendSMSCodeList)
				{
					codes[i] = reciever.getMobilephone();
					mails[i] = reciever.getEmail();
					
					i++;
				}
	            if (!provider.sendSMS(codes, mails, msgContent))
	            	return;
				
			}
		    else
		    	return;
		    
		    
		    
		    Transaction tx2 = hibernatesession.beginTransaction();

		    int j = 0;

		    for (Employee reciever : sendSMSCodeList)
		    {
		    	j++;
		    	SMSLog smslog = new SMSLog();
		    	smslog.setSendEmpId(sendEmpId);
		    	smslog.setContent(msgContent);
		    	smslog.setCreateTime(now);
		    	smslog.setModifyTime(now);
		    	smslog.setRecieveCode(reciever.getMobilephone());
		    	smslog.setRecieveEmpId(reciever.getId());
		    	smslog.setRelaId(docId);
		    	smslog.setLogType((short) 1);
		    	smslog.setSendResult((short) 0);
    			
    			if (j%20 == 0)
    			{
    				hibernatesession.flush();
    				hibernatesession.clear();
    			}
    			
    			hibernatesession.save(smslog);
		    }

		    tx2.commit();
		    
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
