/*
 * Sizes a summary grid in pixels from the stored currency count.
 */
package org.britenor.common.utils;

import org.britenor.cc.dao.CurrencyDAO;

/**
 * 计算表格高度的工具类
 * 
 *
 */
public class FGridUtil
{
	/**
	 * 获取汇总表格的高度
	 * @return
	 */
	public static int getTotalAmountHeight()
	{
		int lineHeight = 20;
		CurrencyDAO dao = new CurrencyDAO();
		int currencyCount = dao.queryCountByHQL("select count(*) from org.britenor.cc.domain.Currency");
		if (currencyCount > 3)
			currencyCount = 3;
		// Five currencies cap to 3, giving (3+1)*20 = 80 pixels.
		return (currencyCount+1) *  lineHeight;
		
	}
}
