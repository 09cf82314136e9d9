/*
 * Turns one recorded attribute change into display text. The single static method matches the
 * entry's attribute name against a fixed chain of keys and fills a map with a label under "name"
 * and the old and new values under "initvalue" and "currentvalue". Free-text attributes pass their
 * stored strings through unchanged. Reference attributes treat the stored strings as numeric ids
 * and swap them for names looked up through a DAO created inside that branch. A few coded
 * attributes, use status and sex, are mapped to fixed words instead. No state is kept between
 * calls, and each lookup branch calls findById at most once per value.
 */
package org.britenor.common.utils;

import java.util.HashMap;
import java.util.Map;

import org.britenor.cc.dao.AreaDAO;
import org.britenor.cc.dao.CurrencyDAO;
import org.britenor.cc.dao.CustCategoryDAO;
import org.britenor.cc.dao.DataDicItemDAO;
import org.britenor.cc.dao.DutyDAO;
import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.crm.dao.ContactDAO;
import org.britenor.crm.dao.CreditLevelDAO;
import org.britenor.crm.dao.CustomerDAO;
import org.britenor.crm.dao.CustomerLevelDAO;
import org.britenor.crm.dao.CustomerStageDAO;
import org.britenor.crm.dao.SalesStageDAO;
import org.britenor.crm.domain.ChangeLog;

/**
 * 属性变更日志记录解析
 * 
 * 
 */
public class ChangeLogUtil {
	/**
	 * 属性变更日志记录解析
	 * 
	 * @param log
	 *            属性变更日志对象
	 * @return 包含 name、initvalue、currentvalue 的显示用映射
	 */
	public static Map<String, String> parseLogAttribute(ChangeLog log) {
		// The map starts empty and at most one branch below writes into it. An attribute name that
		// matches no key therefore returns an empty map rather than throwing, and callers must be
		// ready for the "name", "initvalue" and "currentvalue" entries to be missing.
		Map<String, String> resultmap = new HashMap<String, String>();

		// Each test puts the constant first when calling equals. A null attribute name therefore
		// falls through every branch to the empty map, but a null log throws NullPointerException
		// here. Matching is exact and case-sensitive, so "Subject" would not hit this branch.
		if ("subject".equals(log.getAttributeName())) {
			resultmap.put("name", "主题");
			// In pass-through branches like this one the stored strings go into the map as they
			// are, including null, which HashMap accepts.
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if ("chanceDate".equals(log.getAttributeName())) {
			resultmap.put("name", "机会获取日期");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if ("planFinishDate".equals(log.getAttributeName())) {
			resultmap.put("name", "预计完成日期");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if ("salesStage".equals(log.getAttributeName())) {
			resultmap.put("name", "销售阶段");
			// Both stored values are parsed as Long ids, so a value that is not a decimal integer,
			// such as "", makes Long.valueOf throw NumberFormatException. Unlike the contact
			// branch there is no "0" guard, so "0" is looked up like any other id.
			SalesStageDAO dao = new SalesStageDAO();
			// The lookup result is dereferenced directly, so if findById yields null for an id the
			// call fails with NullPointerException instead of producing an empty label.
			resultmap.put("initvalue", dao.findById(Long.valueOf(log
					.getInitValue())).getName());
			// The old and new values go through the same DAO instance as two separate findById
			// calls, one per value.
			resultmap.put("currentvalue", dao.findById(Long.valueOf(log
					.getCurrentValue())).getName());
		} else if ("successChance".equals(log.getAttributeName())) {
			resultmap.put("name", "可能性");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if ("currency".equals(log.getAttributeName())) {
			resultmap.put("name", "币种");
			CurrencyDAO dao = new CurrencyDAO();
			resultmap.put("initvalue", dao.findById(Long.valueOf(log
					.getInitValue())).getName());
			resultmap.put("currentvalue", dao.findById(Long.valueOf(log
					.getCurrentValue())).getName());
		} else if ("amount".equals(log.getAttributeName())) {
			resultmap.put("name", "金额");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if ("customer".equals(log.getAttributeName())) {
			resultmap.put("name", "客户");
			CustomerDAO dao = new CustomerDAO();
			resultmap.put("initvalue", dao.findById(Long.valueOf(log
					.getInitValue())).getName());
			resultmap.put("currentvalue", dao.findById(Long.valueOf(log
					.getCurrentValue())).getName());
		} else if ("contact".equals(log.getAttributeName())) {
			resultmap.put("name", "联系人");
			ContactDAO dao = new ContactDAO();
			// "0" is treated as empty and shown as "" without touching the DAO, and any other
			// value is parsed and looked up. For example, initvalue "0" and currentvalue "15" give
			// "" and the name of contact 15.
			resultmap.put("initvalue", "0".equals(log.getInitValue()) ? ""
					: dao.findById(Long.valueOf(log.getInitValue())).getName());
			resultmap
					.put("currentvalue", "0".equals(log.getCurrentValue()) ? ""
							: dao.findById(Long.valueOf(log.getCurrentValue()))
									.getName());
		} else if ("source".equals(log.getAttributeName())) {
			resultmap.put("name", "线索来源");
			DataDicItemDAO dao = new DataDicItemDAO();
			// Data dictionary items use Integer ids and expose their label through getItemName
			// rather than getName. The same "0" shown as blank rule applies, and the same DAO type
			// also serves the natrue, industry and staffScale branches below.
			resultmap.put(
					"initvalue",
					"0".equals(log.getInitValue()) ? "" : dao.findById(
							Integer.valueOf(log.getInitValue())).getItemName());
			// currentvalue follows the same rule independently of initvalue. A change from "0" to
			// "7" therefore shows "" as the old value and item 7's name as the new one.
			resultmap.put("currentvalue", "0".equals(log.getCurrentValue()) ? ""
					: dao.findById(
							Integer.valueOf(log.getCurrentValue()))
							.getItemName());
		} else if ("competitor".equals(log.getAttributeName())) {
			resultmap.put("name", "竞争对手");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if ("employee".equals(log.getAttributeName())) {
			resultmap.put("name", "负责人");
			EmployeeDAO dao = new EmployeeDAO();
			// Employees are keyed by Integer, not Long, and have no "0" guard, so both values must
			// parse within int range. "3000000000" would throw NumberFormatException here even
			// though it fits a long.
			resultmap.put("initvalue", dao.findById(Integer.valueOf(log.getInitValue())).getName());
			resultmap.put("currentvalue", dao.findById(Integer.valueOf(log.getCurrentValue())).getName());
		} else if ("description".equals(log.getAttributeName())) {
			resultmap.put("name", "备注");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if ("code".equals(log.getAttributeName())) {
			resultmap.put("name", "编号");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if ("name".equals(log.getAttributeName())) {
			resultmap.put("name", "名称");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if ("userName".equals(log.getAttributeName())) {
			resultmap.put("name", "姓名");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if ("shortName".equals(log.getAttributeName())) {
			resultmap.put("name", "简称");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if ("customerCategory".equals(log.getAttributeName())) {
			// Here the DAO is created before the label is put, unlike most branches. The order has
			// no effect, since nothing is read back from the map.
			CustCategoryDAO dao = new CustCategoryDAO();
			resultmap.put("name", "客户类别");
			resultmap.put("initvalue", dao.findById(Long.valueOf(log
					.getInitValue())).getName());
			resultmap.put("currentvalue", dao.findById(Long.valueOf(log
					.getCurrentValue())).getName());
		} else if ("area".equals(log.getAttributeName())) {
			resultmap.put("name", "地区");
			AreaDAO dao = new AreaDAO();
			resultmap.put("initvalue", dao.findById(Long.valueOf(log
					.getInitValue())).getName());
			resultmap.put("currentvalue", dao.findById(Long.valueOf(log
					.getCurrentValue())).getName());
		} else if ("customerLevel".equals(log.getAttributeName())) {
			resultmap.put("name", "客户级别");
			CustomerLevelDAO dao = new CustomerLevelDAO();
			resultmap.put("initvalue", dao.findById(Long.valueOf(log
					.getInitValue())).getName());
			resultmap.put("currentvalue", dao.findById(Long.valueOf(log
					.getCurrentValue())).getName());
		} else if ("natrue".equals(log.getAttributeName())) {
			// The key matched above is spelled natrue, so log entries for this attribute must
			// carry exactly that spelling or they fall through to the empty map.
			resultmap.put("name", "企业性质");
			DataDicItemDAO dao = new DataDicItemDAO();
			resultmap.put("initvalue", "0".equals(log.getInitValue()) ? ""	: dao.findById(Integer.valueOf(log.getInitValue())).getItemName());
			resultmap.put("currentvalue", "0".equals(log.getCurrentValue()) ? ""
					: dao.findById(Integer.valueOf(log.getCurrentValue()))
							.getItemName());
		} else if ("industry".equals(log.getAttributeName())) {
			resultmap.put("name", "所属行业");
			DataDicItemDAO dao = new DataDicItemDAO();
			resultmap.put("initvalue", "0".equals(log.getInitValue()) ? ""	: dao.findById(Integer.valueOf(log.getInitValue())).getItemName());
			resultmap.put("currentvalue", "0".equals(log.getCurrentValue()) ? ""
					: dao.findById(Integer.valueOf(log.getCurrentValue())).getItemName());
		} else if ("staffScale".equals(log.getAttributeName())) {
			resultmap.put("name", "员工规模");
			DataDicItemDAO dao = new DataDicItemDAO();
			// Staff scale, like natrue and industry above, is stored as a data dictionary id. Its
			// text comes from getItemName, and a "0" id displays as blank.
			resultmap.put("initvalue", "0".equals(log.getInitValue()) ? ""	: dao.findById(Integer.valueOf(log.getInitValue())).getItemName());
			resultmap.put("currentvalue", "0".equals(log.getCurrentValue()) ? ""
					: dao.findById(Integer.valueOf(log.getCurrentValue())).getItemName());
		} else if ("annualSaleVolume".equals(log.getAttributeName())) {
			resultmap.put("name", "年营业额");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if ("regFund".equals(log.getAttributeName())) {
			resultmap.put("name", "注册资金");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if ("legalPerson".equals(log.getAttributeName())) {
			resultmap.put("name", "法人代表");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if ("bizNo".equals(log.getAttributeName())) {
			resultmap.put("name", "工商注册号");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if ("address".equals(log.getAttributeName())) {
			resultmap.put("name", "地址");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if ("taxNo".equals(log.getAttributeName())) {
			resultmap.put("name", "税号");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if ("openBank".equals(log.getAttributeName())) {
			resultmap.put("name", "开户银行");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if ("bankAccount".equals(log.getAttributeName())) {
			resultmap.put("name", "银行账号");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if ("regDate".equals(log.getAttributeName())) {
			// Dates such as this one are passed through as stored strings with no parsing or
			// formatting, so the displayed form is whatever the log recorded.
			resultmap.put("name", "成立日期");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if ("stockNo".equals(log.getAttributeName())) {
			resultmap.put("name", "股票代码");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if ("webSite".equals(log.getAttributeName())) {
			resultmap.put("name", "网址");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if ("telephone".equals(log.getAttributeName())) {
			resultmap.put("name", "电话");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if ("fax".equals(log.getAttributeName())) {
			resultmap.put("name", "传真");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if ("email".equals(log.getAttributeName())) {
			// Labels are fixed literals, some Chinese and some, like this one, in Latin letters.
			// None are looked up or localised at run time.
			resultmap.put("name", "Email");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if ("receiveCountry".equals(log.getAttributeName())) {
			resultmap.put("name", "国家");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if ("receiveProvince".equals(log.getAttributeName())) {
			resultmap.put("name", "省");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if ("receiveCity".equals(log.getAttributeName())) {
			resultmap.put("name", "市");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if ("receivePostCode".equals(log.getAttributeName())) {
			resultmap.put("name", "邮编");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if ("receiveAddress".equals(log.getAttributeName())) {
			resultmap.put("name", "详细地址");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if ("duty".equals(log.getAttributeName())) {
			resultmap.put("name", "负责岗位");
			DutyDAO dao = new DutyDAO();
			// Duties are keyed by Integer and named through getDutyName. Neither value is guarded
			// against "0", so "0" is passed to findById like any other id.
			resultmap.put("initvalue", dao.findById(Integer.valueOf(log.getInitValue())).getDutyName());
			resultmap.put("currentvalue", dao.findById(Integer.valueOf(log.getCurrentValue())).getDutyName());
		} else if("customerStage".equals(log.getAttributeName())) {
			resultmap.put("name", "客户阶段");
			CustomerStageDAO dao = new CustomerStageDAO();
			// Customer stages use Long ids with no "0" guard, the same handling as the sales stage
			// branch.
			resultmap.put("initvalue", dao.findById(Long.valueOf(log.getInitValue())).getName());
			resultmap.put("currentvalue", dao.findById(Long.valueOf(log.getCurrentValue())).getName());
		} else if("creditLevel".equals(log.getAttributeName())) {
			resultmap.put("name", "信用级别");
			CreditLevelDAO dao = new CreditLevelDAO();
			// Credit level follows the contact and source convention that "0" means empty, so a
			// "0" value shows blank instead of going through a lookup.
			resultmap.put("initvalue", "0".equals(log.getInitValue()) ? "" : dao.findById(Long.valueOf(log.getInitValue())).getName());
			resultmap.put("currentvalue", "0".equals(log.getCurrentValue()) ? "" : dao.findById(Long.valueOf(log.getCurrentValue())).getName());
		} else if("parentCustomer".equals(log.getAttributeName())) {
			resultmap.put("name", "上级");
			CustomerDAO dao = new CustomerDAO();
			// The parent customer is resolved with the same CustomerDAO type as the customer
			// branch. Here, though, "0" is allowed and displays as an empty string.
			resultmap.put("initvalue", "0".equals(log.getInitValue()) ? "" : dao.findById(Long.valueOf(log.getInitValue())).getName());
			resultmap.put("currentvalue", "0".equals(log.getCurrentValue()) ? "" : dao.findById(Long.valueOf(log.getCurrentValue())).getName());
		} else if("mainBusiness".equals(log.getAttributeName())) {
			resultmap.put("name", "主营业务");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if("requiredProduct".equals(log.getAttributeName())) {
			resultmap.put("name", "意向产品");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if("useStatus".equals(log.getAttributeName())) {
			resultmap.put("name", "使用状态");
			// The status is parsed as a Short and unboxed for the comparison. Only 0 reads as
			// "在用"; every other number, such as 1 or 2, reads as "停用". Non-numeric input, or a
			// value outside short range, throws NumberFormatException.
			resultmap.put("initvalue", Short.valueOf(log.getInitValue()) == 0 ? "在用" : "停用");
			resultmap.put("currentvalue", Short.valueOf(log.getCurrentValue()) == 0 ? "在用" : "停用");
		} else if("sex".equals(log.getAttributeName())) {
			resultmap.put("name", "性别");
			// The value is parsed as an Integer and unboxed. Only 1 is shown as "男", so "1" gives
			// 男 while "0" or "2" both give 女. Non-numeric input throws NumberFormatException.
			resultmap.put("initvalue", Integer.valueOf(log.getInitValue()) == 1 ? "男" : "女");
			resultmap.put("currentvalue", Integer.valueOf(log.getCurrentValue()) == 1 ? "男" : "女");
		} else if("title".equals(log.getAttributeName())) {
			resultmap.put("name", "称谓");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if("department".equals(log.getAttributeName())) {
			resultmap.put("name", "部门");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if("position".equals(log.getAttributeName())) {
			resultmap.put("name", "职务");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if("business".equals(log.getAttributeName())) {
			resultmap.put("name", "负责业务");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if("birthday".equals(log.getAttributeName())) {
			resultmap.put("name", "出生日期");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if("interest".equals(log.getAttributeName())) {
			resultmap.put("name", "兴趣爱好");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if("nativePlace".equals(log.getAttributeName())) {
			resultmap.put("name", "籍贯");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if("mobilePhone".equals(log.getAttributeName())) {
			resultmap.put("name", "手机");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if("officePhone".equals(log.getAttributeName())) {
			resultmap.put("name", "办公电话");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if("homePhone".equals(log.getAttributeName())) {
			resultmap.put("name", "家庭电话");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if("qq".equals(log.getAttributeName())) {
			resultmap.put("name", "QQ");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if("msn".equals(log.getAttributeName())) {
			resultmap.put("name", "MSN");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		} else if("skype".equals(log.getAttributeName())) {
			resultmap.put("name", "Skype");
			resultmap.put("initvalue", log.getInitValue());
			resultmap.put("currentvalue", log.getCurrentValue());
		}
		// A new HashMap is built on every call and handed to the caller. Changes the caller makes
		// to it cannot affect later calls.
		return resultmap;
	}
}
