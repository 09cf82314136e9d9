/*
 * Serves periodic polling and the pop-up tip list for the logged-in employee. refresh returns a
 * JSON map with the count of the employee's pending tips for system code "1008" and the number of
 * online users. It also invalidates the session when the system record with id 8 is locked.
 * getTipList returns those unsent tips as JSON and, in the same transaction, copies each into
 * MessageTipHistory and deletes it, so a tip is delivered once.
 */
package org.britenor.crm.business;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.britenor.cc.dao.MessageTipDAO;
import org.britenor.cc.dao.SystemDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.cc.domain.MessageTip;
import org.britenor.cc.domain.MessageTipHistory;
import org.britenor.common.business.AbstractBusiness;
import org.britenor.common.components.onlineuser.OnlineUserManager;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.I18NUtil;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class RefreshBusiness extends AbstractBusiness {

	public RefreshBusiness(HttpServletRequest request,
			HttpServletResponse response) {
		super(request, response);
	}

	public void refresh() {
		try {
			Employee self = (Employee) request.getSession().getAttribute(
					"session_employee");
			// A poll without a logged-in employee gets no response from this method.
			if (self == null) {
				return;
			}
			/*-----begin 判断服务软件是否锁定---*/
			SystemDAO sysdao = new SystemDAO();
			org.britenor.cc.domain.System sys = sysdao.findById(Integer.valueOf(8));
			if (sys.getLockStatus() == 1) {
				// The session is invalidated but the counts are still rendered for this call; the
				// next request finds no employee.
				request.getSession().invalidate();
			}
			/*-----end 判断服务软件是否锁定---*/
			MessageTipDAO msgtipdao = new MessageTipDAO();
			int TipCount = msgtipdao.hasMessageTip(self.getId(), "1008");
			Map<String, Object> resultMap = new HashMap<String, Object>();

			resultMap.put("TipCount", TipCount);
			resultMap.put("OnlineCount", OnlineUserManager.getInstance()
					.getOnlineCount());
			this.renderJSON(resultMap);

		} catch (Exception e) {
		}
	}

	public void getTipList() {
		try {
			ResourceBundle bundle = (ResourceBundle) request.getSession()
					.getAttribute("bundle");
			Employee self = (Employee) request.getSession().getAttribute(
					"session_employee");
			MessageTipDAO msgtipdao = new MessageTipDAO();
			String hql = "from org.britenor.cc.domain.MessageTip as tip,org.britenor.cc.domain.Employee as sender where tip.tipSenderId=sender.id and tip.tipSendCount=0 and tip.tipRecieverId="
					+ self.getId() + "and tip.systemCode=\'1008\' order by tipCreateTime";
			List<Object[]> querylist = msgtipdao.queryByHQL(hql);
			List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
			Session hsession = msgtipdao.getSession();
			Transaction tx = hsession.beginTransaction();
			for (Object[] objects : querylist) {
				MessageTip tip = (MessageTip) objects[0];
				Employee sender = (Employee) objects[1];
				Map<String, Object> tipMap = new HashMap<String, Object>();
				if (tip.getTipKey() != null) {
					// Keyed tips are localized with the session bundle, with their stored params
					// split on CRLF into arguments; tips without a key use their literal content.
					tipMap.put("content", I18NUtil.getLocText(bundle, tip
							.getTipKey(), tip.getTipParams()
							.split("\r\n")));
				} else {
					tipMap.put("content", tip.getTipContent());
				}
				tipMap.put("type", tip.getTipType());
				tipMap.put("time", FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss",
						tip.getTipCreateTime()));
				tipMap.put("sender", sender.getName());
				resultList.add(tipMap);
				MessageTipHistory tipHistory = new MessageTipHistory();
				// copyProperties copies the tip's matching properties into the history bean before
				// the tip is deleted, so the history row keeps the tip's data.
				BeanUtils.copyProperties(tipHistory, tip);
				hsession.save(tipHistory);
				hsession.delete(tip);
			}
			// The JSON is written before the commit; the history saves and deletes take effect
			// only when tx.commit succeeds.
			renderText(JSON.toJSONString(resultList));
			tx.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
