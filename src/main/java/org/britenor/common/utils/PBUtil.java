/*
 * Turns payment-module codes into display text. Two methods map pay-sheet type codes 1 to 3 to
 * fixed strings, and the rest look up a resource bundle key made of a prefix plus the code.
 */
package org.britenor.common.utils;

import java.util.ResourceBundle;

/**
 * 付款的工具
 *
 *
 */
public class PBUtil
{
	/**
	 * 解析付款单类型
	 * @param sheetType
	 * @return
	 */
	public static String parsePaySheetType(Short sheetType)
	{
		String type = "";
		// This unboxes the code, so null throws; codes other than 1 to 3 give an empty string.
		if (sheetType.shortValue() == 1)
		{
			type = "合同支出";
		}
		else if (sheetType.shortValue() == 2)
		{
			type = "直接支出";
		}
		else if (sheetType.shortValue() == 3)
		{
			type = "借款审批";
		}
		return type;
	}

	/**
	 * 解析付款单类型为字符串
	 * @param sheetType
	 * @return
	 */
	public static String convertPaySheetTypeToString(short sheetType)
	{
		String type = "";
		// Uses the same codes as parsePaySheetType but maps them to fixed keys, e.g. 2 gives
		// "expense" and 7 gives an empty string.
		if (sheetType == 1)
		{
			type = "contractpay";
		}
		else if (sheetType == 2)
		{
			type = "expense";
		}
		else if (sheetType == 3)
		{
			type = "loan";
		}
		return type;
	}

	/**
	 * 解析合同状态
	 * @param status
	 * @return
	 */
	public static String parseContractStatus(short status, ResourceBundle bundle)
	{
		
		// The key is the prefix plus the number, e.g. status 2 looks up contract.status.2. A
		// missing key makes getString throw MissingResourceException.
		return bundle.getString("contract.status."+status);

	}

	/**
	 * 解析流程类型
	 * @return
	 */
	public static String parseTrackType(String trackType, ResourceBundle bundle)
	{
		
		return bundle.getString("common.flow.type."+trackType);

		
	}

	/**
	 * 解析付款单类型
	 * @param sheetType
	 * @return
	 */
	public static String parsePaySheetType(Short sheetType, ResourceBundle bundle)
	{
		
		return bundle.getString("paysheet.type."+sheetType);

	}

	/**
	 * 解析付款单状态
	 * @param status
	 * @return
	 */
	public static String parsePayStatus(Short status, ResourceBundle bundle)
	{
		
		return bundle.getString("paysheet.status."+status);
		
	}

	/**
	 * 解析流程走势状态
	 * @param status
	 * @return
	 */
	public static String parseTrackStatus(Short status, ResourceBundle bundle)
	{
		
		return bundle.getString("common.flow.trackstatus."+status);
	}

	/**
	 * 解析流程实例状态
	 * @param status
	 * @return
	 */
	public static String parseTrackInstanceStatus(Short status, ResourceBundle bundle)
	{
		
		return bundle.getString("common.flow.instancestatus."+status);
	}
}
