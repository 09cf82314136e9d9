/*
 * Adapts the SMS client from SMSUtil.getClient to ISMSProvider, calling getClient again in each
 * method.
 */
package org.britenor.common.components.sms;

import cn.net.emay.metone.api.Client;

import org.britenor.common.utils.SMSUtil;

public class SMSProviderEmay implements ISMSProvider {
	public String getSMSProviderName() {
		cn.net.emay.metone.api.Client smsClient = SMSUtil.getClient();
		return "亿美短信平台-SDK" + smsClient.getVersion();
	}

	public boolean isSMSProviderAvailable() {
		Client smsClient = SMSUtil.getClient();
		if (smsClient == null)
			return false;
		// Only a balance of exactly zero marks the provider unavailable; any other value counts as
		// available.
		if (smsClient.getBalance() == 0){
			return false;
		}
		return true;
	}

	public boolean sendSMS(String[] phoneNumbers, String[] mailAddresses,
			String smsContent) {
		Client smsClient = SMSUtil.getClient();
		if (smsClient == null)
			return false;
		// Returns the client's own result, or false without sending when no client is available.
		return smsClient.sendSMS(phoneNumbers, smsContent);
	}
}
