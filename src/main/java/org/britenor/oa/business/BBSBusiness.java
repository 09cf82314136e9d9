/*
 * Backs the internal forum actions: each public method reads request parameters plus the logged-in
 * employee, role and authorization HQL from the HTTP session, writes through the forum DAOs, and
 * answers with the plain text "success" or "fail". A topic (BBS) owns one BBSInstance per
 * participating employee, which records receipt and replies. MessageTip rows notify recipients.
 * save and addEmp create topics and recipients, reply and delReply manage instances, and del and
 * stop change topic status in bulk. Any exception is printed and reported as "fail".
 */
package org.britenor.oa.business;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.domain.DataDicItem;
import org.britenor.cc.domain.Employee;
import org.britenor.cc.domain.MessageTip;
import org.britenor.common.business.AbstractBusiness;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.oa.dao.BBSDAO;
import org.britenor.oa.dao.BBSInstanceDAO;
import org.britenor.oa.domain.BBS;
import org.britenor.oa.domain.BBSInstance;
import org.britenor.oa.domain.OARole;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * 内部论坛
 */
public class BBSBusiness extends AbstractBusiness {

	public BBSBusiness(HttpServletRequest request,
			HttpServletResponse response) {
		super(request, response);
	}

	/**
	 * Creates a topic, one instance per recipient and a tip for each recipient other than the
	 * author, all in one transaction that is committed only after the topic is saved.
	 */
	public void save() {
		try {

			EmployeeDAO empDAO = new EmployeeDAO();
			Date now = new Date();

			Employee self = (Employee) request.getSession().getAttribute(
					"session_employee");

			// 增加主题
			BBS bbs = new BBS();
			BBSDAO bbsDAO = new BBSDAO();
			Session session = bbsDAO.getSession();
			Transaction tx = session.beginTransaction();

			String subject = request.getParameter("subject");
			String content = request.getParameter("content");
			String categoryId = request.getParameter("categoryId");
			String trackStr = request.getParameter("trackStr");// 被发送对象的树标志
			String isAnonymous = request.getParameter("isAnonymous");

			// A missing or non-numeric projectId, categoryId or isAnonymous throws here, and the
			// catch answers "fail" before anything is committed.
			long projectId = Long.valueOf(request.getParameter("projectId"));

			DataDicItem category = new DataDicItem();
			category.setItemId(Integer.valueOf(categoryId));

			bbs.setId(UUIDUtil.getLongId());
			bbs.setSubject(subject);
			bbs.setContent(content);
			bbs.setTrackStr(trackStr);
			bbs.setCategory(category);
			bbs.setClickCount(0);
			bbs.setCreateTime(now);
			bbs.setCreateEmp(self);
			bbs.setStatus((short) 0);
			bbs.setIsAnonymous(Short.valueOf(isAnonymous));
			bbs.setProjectId(projectId);

			List<Employee> receiverlist = null;
			// With "ALL", every OA user is a recipient and the author is not appended. Otherwise
			// recipients are filtered by the tree mark and the session's authorization HQL, and
			// the author is appended so they always get an instance.
			if ("ALL".equals(trackStr)) {
				receiverlist = empDAO.getAllOAUser();
			} else {
				String authorizehql = (String) request.getSession()
						.getAttribute("session_authorizehql");
				receiverlist = empDAO
						.getOAUserByTrackStr(trackStr, authorizehql);
				receiverlist.add(self);// 将自己添加进去
			}
			// num counts every recipient visited, including a skipped duplicate of the author, and
			// drives the periodic flush below.
			int num = 0;
			boolean containsSelf = false;
			for (Employee receiver : receiverlist) {
				num++;
				BBSInstance instance = new BBSInstance();
				instance.setId(UUIDUtil.getLongId());
				instance.setBbs(bbs);
				instance.setStatus((short) 0);
				instance.setEmployee(receiver);
				instance.setReplyTime(now);
				instance.setReplyContent("");
				instance.setIsAnonymous((short) 0);
				// 为接收人增加提醒
				if (receiver.getId() != self.getId()) {
					MessageTip messagetip = new MessageTip();
					messagetip.setTipCreateTime(now);
					messagetip.setLastSendTime(now);
					messagetip.setTipStatus((short) 0);
					messagetip.setTipSendCount(0);
					messagetip.setSystemCode("1001");
					messagetip.setTipSenderId(self.getId());
					messagetip.setTipRecieverId(receiver.getId());
					messagetip.setTipContent(self.getName() + "给您发送了讨论【"
							+ subject + "】,请查阅！");

					// Links the tip to this recipient's own instance by its id, so each tip points
					// at a distinct row.
					messagetip.setTipRelaId(instance.getId() + "");
					messagetip.setTipKey("bbs.message.Send");
					// The author's name and the subject are joined with CRLF as the tip
					// parameters.
					messagetip.setTipParams(self.getName() + "\r\n" + subject);
					messagetip.setTipType((short) 32);

					// Before saving the tip for the 20th, 40th, … recipient, pending inserts are
					// flushed and the session cache cleared, which keeps the cache from growing
					// with large recipient lists.
					if (num % 20 == 0) {
						session.flush();
						session.clear();
					}
					session.save(messagetip);

				} else {
					if (containsSelf == true) {// 如果列中加入了自己，就要去掉另外的了
						continue;
					}
					// The first occurrence of the author keeps its instance but gets no tip; any
					// later occurrence is skipped by the continue above.
					containsSelf = true;
				}

				bbs.getInstances().add(instance);
			}
			// The instances are only in the topic's collection and were never saved one by one, so
			// saving the topic here must come after the loop.
			session.save(bbs);
			tx.commit();
			this.renderText("success");
		} catch (Exception e) {
			this.renderText("fail");
			e.printStackTrace();
		}
	}

	/**
	 * Soft-deletes the selected topics by setting status 4 in one bulk HQL update.
	 */
	public void del() {
		// 逻辑删除
		try {
			OARole role = (OARole) request.getSession().getAttribute(
					"session_role");
			Employee self = (Employee) request.getSession().getAttribute(
					"session_employee");

			String selectIdStr = request.getParameter("selectIdStr");
			String[] ids = selectIdStr.split(",");
			// The "1=0" seed lets every id be appended with " or". For "12,34" the text becomes
			// "(1=0 or id=12 or id=34)". Long.valueOf rejects non-numeric ids, so only numbers
			// enter the query.
			String delHQL = "update org.britenor.oa.domain.BBS set status=4 where (1=0";
			for (String id : ids) {
				delHQL += " or id=" + Long.valueOf(id);
			}
			delHQL += ")";
			// For non-admins, topics created by others simply match no row, and the call still
			// answers "success".
			if (!role.getIsDocAdmin()) {// 不是文档管理员就是只能删除自己的内部论坛文章
				delHQL += " and createEmp.id=" + self.getId();
			}

			BBSDAO dao = new BBSDAO();
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();

			hsession.createQuery(delHQL).executeUpdate();
			tx.commit();
			this.renderText("success");
		} catch (Exception e) {
			this.renderText("fail");
			e.printStackTrace();
		}

	}

	/**
	 * Records the caller's reply: it fills in their unreplied instance, or adds a new instance
	 * when they already replied or were never a recipient.
	 */
	public void reply() {
		// 回复-----是要将自己的instance更改的
		try {
			Date now = new Date();
			Employee self = (Employee) request.getSession().getAttribute(
					"session_employee");

			String id = request.getParameter("id");

			BBSDAO bbsDAO = new BBSDAO();
			// An unknown topic id yields a null topic, and the dereference below ends in "fail".
			BBS bbs = bbsDAO.findById(Long.valueOf(id));
			// A reply is anonymous only if the topic allows anonymity (1) and the request also
			// asks for "1"; every other combination stores 0.
			short anonymous = 0;
			if (bbs.getIsAnonymous() == 1) {
				String isAnonymous = request.getParameter("isAnonymous");
				if ("1".equals(isAnonymous)) {
					anonymous = 1;
				}
			}

			String content = request.getParameter("replyContent");

			// 判断是自己改
			BBSInstanceDAO instanceDAO = new BBSInstanceDAO();
			String hql = "from org.britenor.oa.domain.BBSInstance as instance where instance.employee.id="
					+ self.getId() + " and instance.bbs.id=" + id;
			// Only the first matching instance is checked. Its status decides between updating it
			// (0) and adding a further reply row.
			List<BBSInstance> instanceList = instanceDAO.queryByHQL(hql);
			if (instanceList.size() > 0) {
				// 首先判断 原本是自己改
				BBSInstance instance = instanceList.get(0);

				if (instance.getStatus() == 0) {
					// 说明是第一次创建（回复），那么就自己修改好了
					instance.setStatus((short) 1);
					instance.setReplyTime(now);
					instance.setReplyContent(content);
					instance.setIsAnonymous(anonymous);
					instanceDAO.save(instance);
				} else {
					// 说明已经回复，但是又回复了
					// 那么就增加一个回复
					BBSInstance newInstance = new BBSInstance();
					newInstance.setId(UUIDUtil.getLongId());
					newInstance.setStatus((short) 1);
					newInstance.setReplyTime(now);
					newInstance.setReplyContent(content);

					// The extra reply is attached to the same topic as the caller's existing
					// instance.
					newInstance.setBbs(instance.getBbs());
					newInstance.setEmployee(self);
					newInstance.setIsAnonymous(anonymous);
					instanceDAO.save(newInstance);
				}

			} else {
				// 没有自己的交流，那么就增加一个
				BBSInstance newInstance = new BBSInstance();
				newInstance.setId(UUIDUtil.getLongId());
				newInstance.setStatus((short) 1);
				newInstance.setReplyTime(now);
				newInstance.setReplyContent(content);

				newInstance.setBbs(bbs);
				newInstance.setEmployee(self);
				newInstance.setIsAnonymous(anonymous);
				instanceDAO.save(newInstance);
			}
			this.renderText("success");
		} catch (Exception e) {
			this.renderText("fail");
			e.printStackTrace();
		}

	}

	/**
	 * Marks one reply instance with status 3 instead of removing it.
	 */
	public void delReply() {
		try {
			OARole role = (OARole) request.getSession().getAttribute(
					"session_role");
			Employee self = (Employee) request.getSession().getAttribute(
					"session_employee");

			String instanceId = request.getParameter("instanceId");

			BBSInstanceDAO instanceDAO = new BBSInstanceDAO();
			BBSInstance instance = instanceDAO.findById(Long
					.valueOf(instanceId));
			// A reply may be hidden by a document admin, by its own author, or by the creator of
			// the topic it belongs to.
			if (!role.getIsDocAdmin()
					&& instance.getEmployee().getId() != self.getId()
					&& instance.getBbs().getCreateEmp().getId() != self.getId()) {
				// 不是文档管理员就是只能删除自己的回复或自己文章下的回复
				this.renderText("fail");
				return;
			}
			instance.setStatus((short) 3);
			instanceDAO.save(instance);

			this.renderText("success");
		} catch (Exception e) {
			this.renderText("fail");
			e.printStackTrace();
		}

	}

	/**
	 * Sets status 1 on the selected topics, using the same id-list query building and owner
	 * restriction as del.
	 */
	public void stop() {
		try {
			// 首先判断是不是只能是自己有关的信息
			OARole role = (OARole) request.getSession().getAttribute(
					"session_role");
			Employee self = (Employee) request.getSession().getAttribute(
					"session_employee");

			String selectIdStr = request.getParameter("selectIdStr");
			String[] ids = selectIdStr.split(",");
			String delHQL = "update org.britenor.oa.domain.BBS set status=1 where (1=0";
			for (String id : ids) {
				delHQL += " or id=" + Long.valueOf(id);
			}
			delHQL += ")";
			if (!role.getIsDocAdmin()) {// 不是文档管理员就是只能停用自己的内部论坛文章
				delHQL += " and createEmp.id=" + self.getId();
			}

			BBSDAO dao = new BBSDAO();
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();

			hsession.createQuery(delHQL).executeUpdate();
			tx.commit();
			this.renderText("success");
		} catch (Exception e) {
			this.renderText("fail");
			e.printStackTrace();
		}

	}

	/**
	 * Lets only the topic's creator add recipients chosen by one tree mark. Each newly added
	 * recipient gets an unreplied instance and a tip sent in the creator's name.
	 */
	public void addEmp() {
		// 添加人员,加了提醒
		try {
			Date now = new Date();

			String trackStr = request.getParameter("trackStr");// 被发送对象的树标志（只选一个）
			String id = request.getParameter("id");

			BBSDAO bbsDAO = new BBSDAO();
			EmployeeDAO empDAO = new EmployeeDAO();

			BBS bbs = bbsDAO.findById(Long.valueOf(id));

			Employee self = (Employee) request.getSession().getAttribute(
					"session_employee");

			String authorizehql = (String) request.getSession().getAttribute(
					"session_authorizehql");

			if (bbs.getCreateEmp().getId() != self.getId()) {
				// 如果创建人不是自己
				this.renderText("fail");
				return;
			}

			BBSInstanceDAO instanceDAO = new BBSInstanceDAO();
			Session session = instanceDAO.getSession();
			Transaction tx = session.beginTransaction();
			List<Employee> empList = empDAO.getOAUserByTrackStr(trackStr,
					authorizehql);
			for (Employee emp : empList) {
				// 判断已经存在，有则不理
				String hql = "select count(*) from org.britenor.oa.domain.BBSInstance as instance "
						+ " where instance.employee.id="
						+ emp.getId()
						+ " and instance.bbs.id=" + id;
				// Any existing instance for this employee and topic, whatever its status, counts
				// as already present. Repeating the call therefore adds no duplicates.
				if (instanceDAO.queryCountByHQL(hql) == 0) {
					// 没有则添加
					BBSInstance newInstance = new BBSInstance();
					newInstance.setId(UUIDUtil.getLongId());
					newInstance.setStatus((short) 0);
					newInstance.setReplyTime(now);
					newInstance.setReplyContent("");
					newInstance.setBbs(bbs);
					newInstance.setEmployee(emp);
					session.save(newInstance);

					// 增加提醒
					MessageTip messagetip = new MessageTip();
					messagetip.setTipCreateTime(now);
					messagetip.setLastSendTime(now);
					messagetip.setTipStatus((short) 0);
					messagetip.setTipSendCount(0);
					messagetip.setSystemCode("1001");
					messagetip.setTipSenderId(bbs.getCreateEmp().getId());
					messagetip.setTipRecieverId(emp.getId());
					messagetip.setTipContent(bbs.getCreateEmp().getName()
							+ "给您发送了讨论【" + bbs.getSubject() + "】,请查阅！");
					messagetip.setTipType((short) 32);
					session.save(messagetip);
				}

			}
			// Instances and tips saved in the loop are committed together; an exception before
			// this point commits none of them.
			tx.commit();
			this.renderText("success");
		} catch (Exception e) {
			this.renderText("fail");
			e.printStackTrace();
		}

	}

}
