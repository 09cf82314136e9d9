/*
 * Implements the SMS provider contract by handing each call to the shared client returned by
 * SMSUtil.getClient(), fetched afresh every time; the availability check and sending return false
 * when that client is null.
 */
package org.britenor.common.components.sms;

import cn.net.emay.metone.api.Client;

import org.britenor.common.utils.SMSUtil;

/**
 * 默认短信服务商
 *
 */
public class SMSProviderDefault implements ISMSProvider {

	/* (non-Javadoc)
	 * @see org.britenor.common.components.sms.ISMSProvider#getSMSProviderName()
	 */
	@Override
	public String getSMSProviderName() {
		Client smsClient = SMSUtil.getClient();
		// The name is the fixed label with the client's version appended, all inside square
		// brackets.
		return "[亿美短信"+smsClient.getVersion()+"]";
	}

	/* (non-Javadoc)
	 * @see org.britenor.common.components.sms.ISMSProvider#isSMSProviderAvailable()
	 */
	@Override
	public boolean isSMSProviderAvailable() {
		Client smsClient = SMSUtil.getClient();
		if(null == smsClient){
			return false;
		}
		// A balance of exactly zero counts as unavailable; any other value passes.
		if(smsClient.getBalance() == 0){
			return false;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see org.britenor.common.components.sms.ISMSProvider#sendSMS(java.lang.String[], java.lang.String[], java.lang.String)
	 */
	@Override
	public boolean sendSMS(String[] phoneNumbers, String[] mailAddresses,
			String smsContent) {
		// TODO 确定默认短信接口的短信有效长度为多少
		boolean sendFlag = true;
		Client smsClient = SMSUtil.getClient();
		if(null == smsClient){
			return false;
		}
		// Only the phone numbers and content reach the client; mailAddresses is not used, and the
		// client's boolean result is returned unchanged.
		sendFlag = smsClient.sendSMS(phoneNumbers, smsContent);
		return sendFlag;
	}

}
