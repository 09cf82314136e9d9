package org.britenor.common.components.sms;

/**
 * 短信服务商
 *
 */
public interface ISMSProvider {
	
	/**
	 * 获取短信服务商的名称和版本号
	 * @return
	 */
	public String getSMSProviderName();
	
	/**
	 * 判断短信服务商是否可用
	 * @return
	 */
	public boolean isSMSProviderAvailable();
	
	/**
	 * 发送短信 
	 * @param phoneNumbers
	 * @param mailAddresses
	 * @param content
	 * @return
	 */
	public boolean sendSMS(String []phoneNumbers,String []mailAddresses,String content);
}
