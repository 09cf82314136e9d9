/*
 * Builds a flat tree whose root holds one child per focus action assigned to the session's role,
 * each child labelled with a live count. buildTree reads the comma-separated action ids from the
 * role, loads each FocusAction and matches its key name against a fixed set of keys. A matching
 * key builds an HQL count query that joins the session's stored authorization fragment with status
 * and date conditions for one entity type. The count is appended to the action's name, and the
 * action URL is stored on the node. The session must hold session_role, and the matching keys also
 * read customerauthorizehql or contractauthorizehql.
 */
package org.britenor.common.components.ztree.impl;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.time.DateUtils;
import org.britenor.common.components.ztree.model.TreeNode;
import org.britenor.common.components.ztree.model.TreeRoot;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.SysConfUtil;
import org.britenor.crm.dao.FocusActionDAO;
import org.britenor.crm.domain.CRMRole;
import org.britenor.crm.domain.FocusAction;

public class CRMFocusTreeBuilder {
	
	/**
	 * Children appear in the order the ids are listed. An id with no FocusAction row is skipped, a
	 * repeated id adds a repeated node, and a key name that matches none of the branches still
	 * gives a node with count 0.
	 */
	public TreeRoot buildTree(HttpSession session){
		TreeRoot root = new TreeRoot();
		root.setName("客户关系管理系统");
		
		CRMRole role = (CRMRole) session.getAttribute("session_role");
		// getFocusActions must not be null, and splitting on commas keeps the ids in their listed
		// order.
		String[] focusActions = role.getFocusActions().split(",");
		
		FocusActionDAO actionDAO = new FocusActionDAO();
		String hql = "";
		// Taken once so that every date window in this call is measured from the same instant.
		Date now = new Date();
		for(String actionId : focusActions){
			// Each entry must be a numeric id. Integer.valueOf throws on any other text, and this
			// call sits outside the try block below, so the whole build fails.
			FocusAction action = actionDAO.findById(Integer.valueOf(actionId));
			if(action != null){
				int count = 0;
				try{
					if("customer.recentadd".equals(action.getKeyName())){
						//最新添加的客户
						int beforeDays = SysConfUtil.getInstance().getCustomerRecentAddDays();
						// The window runs from beforeDays days ago at 00:00:00 to today at
						// 23:59:59. With beforeDays = 7 it covers 8 calendar days. Both bounds are
						// written into the query as text literals.
						String begDate = FormatUtil.formatDate("yyyy-MM-dd", DateUtils.addDays(now, -beforeDays));
						String endDate = FormatUtil.formatDate("yyyy-MM-dd", now);
						String authorizehql = (String) session.getAttribute("customerauthorizehql");
						// The "@" in the fragment marks where the path to the owning customer
						// goes, and each branch puts in the path from its own alias. Here that
						// path is the customer alias itself. replaceAll reads its first argument
						// as a regex, in which @ is a plain character.
						authorizehql = authorizehql.replaceAll("@", "customer.");
						hql = "select count(*) from org.britenor.crm.domain.Customer as customer where ("+authorizehql+") and customer.useStatus=0 ";
						hql += " and (customer.createTime>='"+begDate+" 00:00:00' and customer.createTime<='"+endDate+" 23:59:59')";
						count = actionDAO.queryCountByHQL(hql);
					}else if("contact.recentadd".equals(action.getKeyName())){
						//最新添加的联系人
						int beforeDays = SysConfUtil.getInstance().getContactRecentAddDays();
						String begDate = FormatUtil.formatDate("yyyy-MM-dd", DateUtils.addDays(now, -beforeDays));
						String endDate = FormatUtil.formatDate("yyyy-MM-dd", now);
						String authorizehql = (String) session.getAttribute("customerauthorizehql");
						// Contacts reach their customer through contact.customer, so the same
						// fragment is rewritten to that path.
						authorizehql = authorizehql.replaceAll("@", "contact.customer.");
						hql = "select count(*) from org.britenor.crm.domain.Contact as contact where ("+authorizehql+") and contact.useStatus=0 ";
						hql += " and (contact.createTime>='"+begDate+" 00:00:00' and contact.createTime<='"+endDate+" 23:59:59')";
						count = actionDAO.queryCountByHQL(hql);	
					}else if("contract.recentadd".equals(action.getKeyName())){
						//最新添加的合同
						int beforeDays = SysConfUtil.getInstance().getContractRecentAddDays();
						String begDate = FormatUtil.formatDate("yyyy-MM-dd", DateUtils.addDays(now, -beforeDays));
						String endDate = FormatUtil.formatDate("yyyy-MM-dd", now);
						String authorizehql = (String) session.getAttribute("contractauthorizehql");
						authorizehql = authorizehql.replaceAll("@", "contract.");
						// Only contracts with a status from 3 through 6 inclusive are counted, and
						// the contract fragment is used here instead of the customer one.
						hql = "select count(*) from org.britenor.crm.domain.Contract as contract where contract.status>=3 and contract.status<=6 and ("+authorizehql+")";
						hql += " and (contract.createTime>='"+begDate+" 00:00:00' and contract.createTime<='"+endDate+" 23:59:59')";
						count = actionDAO.queryCountByHQL(hql);
					}else if("birthday.today".equals(action.getKeyName())){
						//今日生日
						String authorizehql = (String) session.getAttribute("customerauthorizehql");
						authorizehql = authorizehql.replaceAll("@", "contact.customer.");
						hql = "select count(*) from org.britenor.crm.domain.Contact as contact where ("+authorizehql+") and contact.useStatus=0 ";
						// Both sides are formatted with the year replaced by the same fixed
						// literal. DateDiff is therefore zero only when month and day match,
						// whatever the birth year.
						hql += " and DateDiff(DATE_FORMAT(contact.birthday,'2008-%m-%d'),DATE_FORMAT(now(),'2008-%m-%d'))=0";
						count = actionDAO.queryCountByHQL(hql);
					}else if("birthday.recent".equals(action.getKeyName())){
						//近期生日
						int afterDays = SysConfUtil.getInstance().getBirthdayRecentDays();
						String begDate = FormatUtil.formatDate("yyyy-MM-dd", now);
						String endDate = FormatUtil.formatDate("yyyy-MM-dd", DateUtils.addDays(now, afterDays));
						String authorizehql = (String) session.getAttribute("customerauthorizehql");
						authorizehql = authorizehql.replaceAll("@", "contact.customer.");
						hql = "select count(*) from org.britenor.crm.domain.Contact as contact where ("+authorizehql+") and contact.useStatus=0 ";
						hql += " and (DateDiff(DATE_FORMAT(contact.birthday,'2008-%m-%d'),DATE_FORMAT('"+begDate+"','2008-%m-%d'))>=0";
						// If the window crosses a year end, the end's month-day sorts below the
						// start's, for example an end of '01-04' against a start of '12-28'. No
						// month-day can then be both at or after the start and at or before the
						// end, so the two bounds are joined with or instead of and.
						hql += (endDate.substring(5).compareTo(begDate.substring(5)) < 0 ? " or" : " and") + " DateDiff(DATE_FORMAT(contact.birthday,'2008-%m-%d'),DATE_FORMAT('"+endDate+"','2008-%m-%d'))<=0)";
						count = actionDAO.queryCountByHQL(hql);
					}else if("anniversary.today".equals(action.getKeyName())){
						//今日周年
						String authorizehql = (String) session.getAttribute("customerauthorizehql");
						authorizehql = authorizehql.replaceAll("@", "anvsry.contact.customer.");
						hql = "select count(*) from org.britenor.crm.domain.Anniversary as anvsry where ("+authorizehql+") and anvsry.status=0";
						// tipType 1 matches on month and day only, so it repeats every year.
						// tipType 2 keeps the year and matches only the exact date.
						hql += " and ((anvsry.tipType=1 and DateDiff(DATE_FORMAT(anvsry.tipDate,'2008-%m-%d'),DATE_FORMAT(now(),'2008-%m-%d'))=0)"
							+ " or  (anvsry.tipType=2 and DateDiff(DATE_FORMAT(anvsry.tipDate,'%Y-%m-%d'),DATE_FORMAT(now(),'%Y-%m-%d'))=0))";
						count = actionDAO.queryCountByHQL(hql);
					}else if("anniversary.recent".equals(action.getKeyName())){
						//近期周年
						int afterDays = SysConfUtil.getInstance().getAnniversaryRecentDays();
						String begDate = FormatUtil.formatDate("yyyy-MM-dd", now);
						String endDate = FormatUtil.formatDate("yyyy-MM-dd", DateUtils.addDays(now, afterDays));
						String authorizehql = (String) session.getAttribute("customerauthorizehql");
						authorizehql = authorizehql.replaceAll("@", "anvsry.contact.customer.");
						hql = "select count(*) from org.britenor.crm.domain.Anniversary as anvsry where ("+authorizehql+") and anvsry.status=0";
						hql += " and ((anvsry.tipType=1 and (DateDiff(DATE_FORMAT(anvsry.tipDate,'2008-%m-%d'),DATE_FORMAT('"+begDate+"','2008-%m-%d'))>=0";
						// The tipType 1 part applies the same year-end rule as the recent-birthday
						// query.
						hql += (endDate.substring(5).compareTo(begDate.substring(5)) < 0 ? " or" : " and") + " DateDiff(DATE_FORMAT(anvsry.tipDate,'2008-%m-%d'),DATE_FORMAT('"+endDate+"','2008-%m-%d'))<=0))";
						// tipType 2 compares full dates, so joining both bounds with and also
						// works for a window that crosses the year end.
						hql += " or  (anvsry.tipType=2 and DateDiff(DATE_FORMAT(anvsry.tipDate,'%Y-%m-%d'),DATE_FORMAT('"+begDate+"','%Y-%m-%d'))>=0";
						hql += " and DateDiff(DATE_FORMAT(anvsry.tipDate,'%Y-%m-%d'),DATE_FORMAT('"+endDate+"','%Y-%m-%d'))<=0) )";
						count = actionDAO.queryCountByHQL(hql);
					}else if("saleschance.doing".equals(action.getKeyName())){
						//正在进行的销售机会
						String authorizehql = (String) session.getAttribute("customerauthorizehql");
						authorizehql = authorizehql.replaceAll("@", "chance.customer.");
						// There is no date bound, so every sales chance whose stage has stageType
						// 1 is counted.
						hql = "select count(*) from org.britenor.crm.domain.SalesChance as chance where ("+authorizehql+") and chance.salesStage.stageType=1";
						count = actionDAO.queryCountByHQL(hql);
					}else if("saleschance.failed".equals(action.getKeyName())){
						//最新失败的销售机会
						int beforeDays = SysConfUtil.getInstance().getSalesChanceFailedRecentDays();
						String begDate = FormatUtil.formatDate("yyyy-MM-dd", DateUtils.addDays(now, -beforeDays));
						String endDate = FormatUtil.formatDate("yyyy-MM-dd", now);
						String authorizehql = (String) session.getAttribute("customerauthorizehql");
						authorizehql = authorizehql.replaceAll("@", "chance.customer.");
						// Chances with stageType 3 are counted only when their createTime falls
						// inside the recent window.
						hql = "select count(*) from org.britenor.crm.domain.SalesChance as chance where ("+authorizehql+") and chance.salesStage.stageType=3";
						hql += " and (chance.createTime>='"+begDate+" 00:00:00' and chance.createTime<='"+endDate+" 23:59:59')";
						count = actionDAO.queryCountByHQL(hql);
					}else if("salesaction.doing".equals(action.getKeyName())){
						//正在进行的销售行动
						String authorizehql = (String) session.getAttribute("customerauthorizehql");
						authorizehql = authorizehql.replaceAll("@", "action.customer.");
						// Sales actions with actionStatus 1 are counted with no date limit.
						hql = "select count(*) from org.britenor.crm.domain.SalesAction as action where ("+authorizehql+") and action.actionStatus=1";
						count = actionDAO.queryCountByHQL(hql);
					}else if("contract.todayexpire".equals(action.getKeyName())){
						//合同今日到期
						String authorizehql = (String) session.getAttribute("contractauthorizehql");
						authorizehql = authorizehql.replaceAll("@", "contract.");
						String curtimeAfter = FormatUtil.formatDate("yyyy-MM-dd", now);
						// Only an upper bound is set on stopDate. Every status-3 contract whose
						// stop date is at or before the end of today is counted, including those
						// that stopped earlier.
						hql = "select count(*) from org.britenor.crm.domain.Contract as contract where contract.status=3 and contract.stopDate <='"+curtimeAfter+" 23:59:59' and ("+authorizehql+")";
						count = actionDAO.queryCountByHQL(hql);
					}else if("contract.recentexpire".equals(action.getKeyName())){
						//合同近期到期
						String authorizehql = (String) session.getAttribute("contractauthorizehql");
						authorizehql = authorizehql.replaceAll("@", "contract.");
						int afterDay = SysConfUtil.getInstance().getContractExpiredRecentDays();
						String curtimeAfter = FormatUtil.formatDate("yyyy-MM-dd", DateUtils.addDays(now, afterDay));
						// This has the same form as the today-expiry query with the bound moved
						// afterDay days ahead, so its count includes every contract that
						// contract.todayexpire counts.
						hql = "select count(*) from org.britenor.crm.domain.Contract as contract where contract.status=3 and contract.stopDate <='"+curtimeAfter+" 23:59:59' and ("+authorizehql+")";
						count = actionDAO.queryCountByHQL(hql);
					}else if("receivables.today".equals(action.getKeyName())){
						//应收款今日到期
						String authorizehql = (String) session.getAttribute("contractauthorizehql");
						authorizehql = authorizehql.replaceAll("@", "sub.contract.");
						String receiveDate = FormatUtil.formatDate("yyyy-MM-dd", now);
						// Counts entries with status 0 that belong to status-3 contracts and have
						// a collectDate at or before the end of today. The authorization path goes
						// through sub.contract.
						hql = "select count(*) from org.britenor.crm.domain.ContractSub as sub where sub.status=0 and sub.contract.status=3 and ("+authorizehql+") and sub.collectDate<='"+receiveDate+" 23:59:59'";
						count = actionDAO.queryCountByHQL(hql);
					}else if("receivables.recent".equals(action.getKeyName())){
						//应收款近期到期
						String authorizehql = (String) session.getAttribute("contractauthorizehql");
						authorizehql = authorizehql.replaceAll("@", "sub.contract.");
						int afterDays = SysConfUtil.getInstance().getReceivableRecentDays();
						String receiveDate = FormatUtil.formatDate("yyyy-MM-dd", DateUtils.addDays(now, afterDays));
						// This is the receivables.today query with the bound moved afterDays
						// ahead, so it includes the entries counted there.
						hql = "select count(*) from org.britenor.crm.domain.ContractSub as sub where sub.status=0 and sub.contract.status=3 and ("+authorizehql+") and sub.collectDate<='"+receiveDate+" 23:59:59'";
						count = actionDAO.queryCountByHQL(hql);
					}else if("service.doing".equals(action.getKeyName())){
						//正在处理的服务
						String authorizehql = (String) session.getAttribute("customerauthorizehql");
						authorizehql = authorizehql.replaceAll("@", "service.customer.");
						// Services with serviceStatus 1 are counted with no date limit.
						hql = "select count(*) from org.britenor.crm.domain.Service as service where ("+authorizehql+") and service.serviceStatus=1";
						count = actionDAO.queryCountByHQL(hql);
					}else if("feedback.doing".equals(action.getKeyName())){
						//未处理的客户反馈
						String authorizehql = (String) session.getAttribute("customerauthorizehql");
						authorizehql = authorizehql.replaceAll("@", "feedback.customer.");
						// Feedback with feedBackStatus 1 is counted with no date limit.
						hql = "select count(*) from org.britenor.crm.domain.FeedBack as feedback where ("+authorizehql+") and feedback.feedBackStatus=1";
						count = actionDAO.queryCountByHQL(hql);
					}
				}catch(Exception e){
					// A failure while reading configuration, reading a session fragment (a missing
					// one included) or running the query is printed here. count stays at 0 and the
					// node is still added.
					e.printStackTrace();
				}
				
				TreeNode node = new TreeNode();
				node.setId(action.getId().toString());
				node.setCode(action.getCode());
				// The label is the action name followed by the count in parentheses, so a count of
				// 5 ends the label with "(5)".
				node.setName(action.getName()+"("+count+")");
				Map<String,String> paramMap = new HashMap<String,String>();
				// The action's URL travels on the node under the key ActionURL.
				paramMap.put("ActionURL", action.getActionUrl());
				node.setParamMap(paramMap);
				root.getChildren().add(node);
			}
		}
		
		return root;
	}
		
}
