/*
 * Handles the survey actions of the web layer: creating a survey with its recipients, questions
 * and options, marking selected surveys deleted or stopped, and recording one employee's answers.
 * Each action reads request parameters and the session_employee session attribute, works inside
 * one Hibernate transaction taken from a DAO session, and replies with plain text, usually success
 * or fail. save assigns the numbering that vote depends on later: questions get itemNo by position
 * and options get optionNo in order, and vote rebuilds parameter names from those numbers. Each
 * recipient gets one VoteInstance, which stays at status 0 until vote sets it to 1.
 */
package org.britenor.oa.business;

import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.domain.DataDicItem;
import org.britenor.cc.domain.Employee;
import org.britenor.cc.domain.MessageTip;
import org.britenor.common.business.AbstractBusiness;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.oa.dao.VoteDAO;
import org.britenor.oa.dao.VoteInstanceDAO;

import org.britenor.oa.domain.OARole;
import org.britenor.oa.domain.Vote;
import org.britenor.oa.domain.VoteInstance;
import org.britenor.oa.domain.VoteItem;
import org.britenor.oa.domain.VoteOption;
import org.britenor.oa.domain.VoteResult;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class VoteBusiness extends AbstractBusiness {

	public VoteBusiness(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	/**
	 * 保存调查(项目)<br>
	 * <b> 流程:调查信息->调查对象+消息提醒->调查项目</b><br>
	 * 调查项目可有多个<b>VoteItem</b><br>
	 * 调查项目选项可有多个<b>VoteOption</b>
	 */
	public void save() {
		// Any exception renders fail instead of success, for example a NumberFormatException when
		// projectId, categoryId, isAnonymous or isResultVisible is missing or not numeric.
		try {
			EmployeeDAO empDAO = new EmployeeDAO();
			// 时间标识
			Date now = new Date();
			// ---- 取业务数据----
			Employee self = (Employee) request.getSession().getAttribute("session_employee");
			Vote vote = new Vote();// 调查信息
			VoteDAO voteDAO = new VoteDAO();
			Session session = voteDAO.getSession();
			Transaction tx = session.beginTransaction();
			// 调查信息部分参数
			String subject = request.getParameter("subject");
			String content = request.getParameter("content");
			String categoryId = request.getParameter("categoryId");
			String trackStr = request.getParameter("trackStr");
			String isAnonymous = request.getParameter("isAnonymous");
			String isResultVisible = request.getParameter("isResultVisible");
			String voteItemIds = request.getParameter("voteItemIds");
			long projectId = Long.valueOf(request.getParameter("projectId"));// 所属项目Id
			// 设置调查信息
			vote.setId(UUID.randomUUID().getMostSignificantBits());
			vote.setSubject(subject);
			vote.setDescription(content);
			vote.setTrackStr(trackStr);
			DataDicItem category = new DataDicItem();
			category.setItemId(Integer.valueOf(categoryId));
			vote.setCategory(category);
			vote.setClickCount(0);
			vote.setCreateTime(now);
			vote.setCreateEmp(self);
			// Status 0 marks a running survey; stop sets it to 1 and del sets it to 4.
			vote.setStatus((short) 0);
			vote.setIsAnonymous(Short.valueOf(isAnonymous));
			vote.setIsResultVisible(Short.valueOf(isResultVisible));
			vote.setProjectId(projectId);
			// ----调查对象----
			List<Employee> receiverlist = null;// 接收者集合
			// ----取接收者----
			if ("ALL".equals(trackStr)) {// 全部
				receiverlist = empDAO.getAllOAUser();
			} else {// 部分
				String authorizehql = (String) request.getSession().getAttribute("session_authorizehql");
				receiverlist = empDAO.getOAUserByTrackStr(trackStr, authorizehql);
				// 重点:---------调查发送人也在调查列表内-------------------------
				receiverlist.add(self);
			}
			// 调查实体
			int num = 0;
			// containsSelf keeps the sender to one instance: if the partial list already holds the
			// sender and the append adds a second copy, the first copy gets an instance and the
			// second is skipped by continue. The sender never gets a MessageTip.
			boolean containsSelf = false;// 包含自己
			// num counts every recipient, the sender included, so the flush below depends on list
			// position, not on how many tips were saved.
			for (Employee voteEmp : receiverlist) {
				num++;// 计数器
				VoteInstance instance = new VoteInstance();
				instance.setId(UUID.randomUUID().getMostSignificantBits());
				instance.setVote(vote);
				instance.setStatus((short) 0);
				instance.setEmployee(voteEmp);
				instance.setCreateTime(now);
				instance.setModifyTime(now);

				// ----调查消息提醒----
				if (voteEmp.getId() != self.getId()) {// 调查实体接收者不是自己
					// ----生成调查提醒信息----
					MessageTip messagetip = new MessageTip();
					messagetip.setTipCreateTime(now);
					messagetip.setLastSendTime(now);
					messagetip.setTipStatus((short) 0);
					messagetip.setTipSendCount(0);
					messagetip.setSystemCode("1001");
					messagetip.setTipSenderId(self.getId());// 调查发送人
					messagetip.setTipRecieverId(voteEmp.getId());// 调查接收人
					messagetip.setTipContent(self.getName() + "给您发送了调查【" + subject + "】,请查阅！");
					// Links the tip to this recipient's instance id, written as decimal text.
					messagetip.setTipRelaId(instance.getId() + "");// 关联此条调查实体
					messagetip.setTipKey("vote.message.Send");// 调查消息发送
					messagetip.setTipParams(self.getName() + "\r\n" + subject);
					messagetip.setTipType((short) 33);
					// 每20条刷新并清空一次会话
					if (num % 20 == 0) {
						// Example: if the 20th recipient is not the sender, num is 20, so pending
						// tips are flushed and the session is cleared before this tip is saved. If
						// the 20th is the sender, no flush happens until num reaches 40.
						session.flush();
						session.clear();
					}
					session.save(messagetip);
				} else {// 调查实体接收者是自己
					if (containsSelf) {
						continue;
					}
					containsSelf = true;
				}
				// Instances, like the items and options below, are only added to the vote's
				// collections and are not passed to session.save here; they are reached only
				// through the vote saved at the end.
				vote.getInstances().add(instance);
			}
			// ----------
			// 设置调查项目(VoteItem)
			String[] voteItemIdArray = voteItemIds.split(";");
			for (int i = 0; i < voteItemIdArray.length; i++) {
				String index = voteItemIdArray[i];
				String itemName = request.getParameter("itemName_" + index);
				Short selectType = Short.valueOf(request.getParameter("radio_selecttype_" + index));
				String maxselectnum = request.getParameter("maxselectnum_" + index);
				Short haveOther = 0;
				String havotherstr = request.getParameter("haveOther_" + index);
				// Any non-empty haveOther_ value turns on the extra other option.
				if (!ValidateUtil.isNull(havotherstr))
					haveOther = 1;
				String optionStr = request.getParameter("itemstr_" + index);
				// ----------
				VoteItem item = new VoteItem();
				item.setId(UUID.randomUUID().getMostSignificantBits());
				item.setVote(vote);
				item.setItemNo(i);
				item.setItemName(itemName);
				// An empty maxselectnum is stored as 0.
				item.setMaxSelectNum(ValidateUtil.isNull(maxselectnum) ? 0 : Integer.valueOf(maxselectnum));
				item.setSelectType(selectType);
				item.setHaveOtherItem(haveOther);
				vote.getItems().add(item);
				// 设置调查项目选项(VoteOption)
				String[] optionIdArray = optionStr.split(";");
				int k = 0;
				for (String optionId : optionIdArray) {
					String optionName = request.getParameter(optionId);// 取选项名(即标题)
					VoteOption option = new VoteOption();
					option.setOptionName(optionName);
					option.setOptionNo(k);
					option.setIsOtherOption((short) 0);
					option.setId(UUID.randomUUID().getMostSignificantBits());
					option.setItem(item);
					item.getOptions().add(option);
					k++;
				}
				// 有其它
				if (item.getHaveOtherItem() == 1) {
					VoteOption option = new VoteOption();
					option.setOptionName("其他");
					option.setOptionNo(k);
					option.setIsOtherOption((short) 1);
					option.setId(UUID.randomUUID().getMostSignificantBits());
					option.setItem(item);
					item.getOptions().add(option);
				}
			}
			session.save(vote);// 级联保存相关调查信息
			tx.commit();
			renderText("success");
		} catch (Exception e) {
			renderText("fail");
			e.printStackTrace();
		}

	}

	/**
	 * 删除
	 */
	public void del() {
		// Soft delete: matching surveys get status 4 in a single HQL update, and no rows are
		// removed.
		try {
			OARole role = (OARole) request.getSession().getAttribute("session_role");
			Employee self = (Employee) request.getSession().getAttribute("session_employee");
			String selectIdStr = request.getParameter("selectIdStr");
			String[] ids = selectIdStr.split(",");
			// ---创建删除HQL---
			String delHQL = "update org.britenor.oa.domain.Vote set status=4 where (1=0";
			for (String id : ids) {// 处理选择项
				// Each token must parse as a long. A blank or non-numeric token, including an
				// empty selectIdStr, throws before the update runs and renders fail.
				delHQL += " or id=" + Long.parseLong(id.trim());
			}
			delHQL += ")";// 完整性
			// Document administrators may change any selected survey; others only change the ones
			// they created, and ids that don't match are left unchanged without error.
			if (!role.getIsDocAdmin()) {// 非公文管理员
				delHQL += " and createEmp.id=" + self.getId();
			}
			// ---更新---
			VoteDAO dao = new VoteDAO();
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			hsession.createQuery(delHQL).executeUpdate();// 找到并执行更新
			tx.commit();
			renderText("success");
		} catch (Exception e) {
			renderText("fail");
			e.printStackTrace();
		}
	}

	/**
	 * 投票
	 */
	public void vote() {
		try {
			ResourceBundle bundle = (ResourceBundle) request.getSession().getAttribute("bundle");
			Employee self = (Employee) request.getSession().getAttribute("session_employee");
			String instanceId = request.getParameter("instanceId");

			// 取出instance
			VoteInstanceDAO instancedao = new VoteInstanceDAO();
			VoteInstance instance = instancedao.findById(Long.valueOf(instanceId));

			// -------------判断实例中所属的对象与当前人是否一致,否则不允许操作---------
			if (instance.getEmployee().getId() != self.getId()) {
				renderText("fail");
				return;
			}

			// -------------判断实例中的状态是否可以操作--------------
			if (instance.getStatus() != 0) {// 该用户已投过票
				renderText(bundle.getString("vote.message.NotAllowRepeatVote"));// 禁止重复投票！
				return;
			}

			// ----------- 开始投票
			Session session = instancedao.getSession();
			Transaction tx = session.beginTransaction();

			// Parameter names are rebuilt from the itemNo and optionNo assigned in save, so the
			// answer form must use the same numbering.
			for (VoteItem item : instance.getVote().getItems()) {// 从instance中遍历调查项目
				if (item.getSelectType() == 1) {// 多选
					for (VoteOption option : item.getOptions()) {// 遍历可选项
						if (option.getIsOtherOption() == 1) {// 处理"其它"的处理
							// A multi-select item saves one VoteResult per checked box. The other
							// option counts as checked through otheroption_<itemNo>, and its free
							// text comes from input_<itemNo>. An item with nothing checked
							// produces no results.
							String optionvalue = request.getParameter("otheroption_" + item.getItemNo());
							if (!ValidateUtil.isNull(optionvalue)) {// 多选中"其它"被选择
								VoteResult result = new VoteResult();
								result.setId(UUID.randomUUID().getMostSignificantBits());
								result.setInstanceId(instance.getId());
								result.setItemId(item.getId());
								result.setOptionId(option.getId());// 实为其它选项Id
								result.setOtherOption(request.getParameter("input_" + item.getItemNo()));
								session.save(result);
							}
						} else {
							String optionvalue = request.getParameter("option_" + item.getItemNo() + "_"
									+ option.getOptionNo());
							if (!ValidateUtil.isNull(optionvalue)) {// 多选中的普通选项被选择
								VoteResult result = new VoteResult();
								result.setId(UUID.randomUUID().getMostSignificantBits());
								result.setInstanceId(instance.getId());
								result.setItemId(item.getId());
								result.setOptionId(option.getId());
								session.save(result);
							}
						}
					}
				} else {// 单选
					// A single-choice item needs item_<itemNo> holding an option id; a missing or
					// non-numeric value throws and ends in fail.
					Long optionvalue = Long.valueOf(request.getParameter("item_" + item.getItemNo()));
					VoteOption option = null;
					// The posted id must belong to this item's options. Example: posting the
					// option id of another question leaves option null, rolls back the results
					// saved so far and renders fail.
					for (VoteOption candidate : item.getOptions()) {// 选项须属于当前调查项目
						if (candidate.getId() == optionvalue.longValue()) {
							option = candidate;
							break;
						}
					}
					if (option == null) {
						tx.rollback();
						renderText("fail");
						return;
					}
					VoteResult result = new VoteResult();
					result.setId(UUID.randomUUID().getMostSignificantBits());
					result.setInstanceId(instance.getId());
					result.setItemId(item.getId());
					result.setOptionId(optionvalue);
					if (option.getIsOtherOption() == 1) {// 单选中的其他被选择
						result.setOtherOption(request.getParameter("input_" + item.getItemNo()));
					}
					session.save(result);
				}
			}
			// The instance is marked answered only after every item is processed, in the same
			// transaction as its results, so the results and the status are committed together.
			instance.setStatus((short) 1);// 调查实体设置为已投票
			instance.setModifyTime(new Date());
			session.save(instance);
			tx.commit();
			renderText("success");
		} catch (Exception e) {
			renderText("fail");
			e.printStackTrace();
		}
	}

	/**
	 * 停止调查
	 */
	public void stop() {
		// Builds its query the same way as del, but sets status 1, the stopped state, under the
		// same admin-or-creator rule.
		try {
			OARole role = (OARole) request.getSession().getAttribute("session_role");
			Employee self = (Employee) request.getSession().getAttribute("session_employee");
			String selectIdStr = request.getParameter("selectIdStr");
			String[] ids = selectIdStr.split(",");
			// ---创建停止HQL---
			String delHQL = "update org.britenor.oa.domain.Vote set status=1 where (1=0";
			for (String id : ids) {// 处理选择项
				delHQL += " or id=" + Long.parseLong(id.trim());
			}
			delHQL += ")";// 完整性
			if (!role.getIsDocAdmin()) {// 非公文管理员
				delHQL += " and createEmp.id=" + self.getId();
			}
			// ---更新---
			VoteDAO dao = new VoteDAO();
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			hsession.createQuery(delHQL).executeUpdate();// 找到并执行更新
			tx.commit();
			renderText("success");
		} catch (Exception e) {
			renderText("fail");
			e.printStackTrace();
		}
	}

}
