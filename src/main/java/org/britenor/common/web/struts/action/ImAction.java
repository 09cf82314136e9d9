/*
 * Serves the online messaging calls chosen by the type parameter. addmsg builds a Message from the
 * session employee and receiverId, stores it through MessageHelper and flags the receiver in the
 * OnlineMessageSession singleton. checkmsg reads that flag back to return the sender, and loadmsg
 * renders the stored conversation as HTML. Replies go straight to the response, and null is
 * returned on every path.
 */
package org.britenor.common.web.struts.action;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.dom4j.DocumentException;
import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.common.components.im.impl.MessageHelper;
import org.britenor.common.components.im.impl.OnlineMessageSession;
import org.britenor.common.components.im.model.Message;
import org.britenor.common.utils.IMEscapeUtil;

public class ImAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		try {

			String method = request.getParameter("type");
			// Set before any getWriter call so the Chinese success text below is written as UTF-8;
			// setting it after the writer is obtained has no effect.
			response.setCharacterEncoding("UTF-8");

			// 添加一条消息
			if ("addmsg".equals(method)) {
				MessageHelper msghelper = new MessageHelper();
				EmployeeDAO empdao = new EmployeeDAO();
				// 设置消息的相关属性，并添加消息
				// 消息的发送者，即当前登陆的用户
				Employee self = (Employee) request.getSession().getAttribute(
						"session_employee");
				// The sender must be in the session as session_employee; if not, getId throws and
				// the outer catch prints it, so nothing is stored.
				Integer empid = self.getId();
				String receiverid = request.getParameter("receiverId");
				// receiverId must parse as an integer employee id; otherwise Integer.valueOf
				// throws and the outer catch ends the request.
				String receiver = empdao.findById(Integer.valueOf(receiverid))
						.getName();
				// 转义处理
				receiver = IMEscapeUtil.escape(receiver);
				String sender = self.getName();
				// 转义处理
				sender = IMEscapeUtil.escape(sender);

				msghelper.setSenderId(empid.toString());
				msghelper.setReceiverId(receiverid);
				Message message = new Message();
				// 获得消息正文

				String msg = request.getParameter("msg");
				// 获得表情图片的路径
				String imagePath = request.getContextPath()
						+ "/jsp/onlinemsg/images/";
				// 匹配表情图片标签的正则表达式
				String emotionReg = "(<IMG src=\\S*face/)([0-9]?[0-9])(.gif\"?'?>)";
				// Rewrites emotion tags to the local image folder, keeping the one- or two-digit
				// face number from group 2. For example, with context path /app, <IMG
				// src=x/face/7.gif> becomes <img src="/app/jsp/onlinemsg/images/face/7.gif">. The
				// match needs upper-case IMG and runs before escaping, so it sees the raw tag.
				msg = msg.replaceAll(emotionReg, "<img src=\"" + imagePath
						+ "face/$2.gif\">");
				msg = IMEscapeUtil.escape(msg);
				message.setContent(msg);
				message.setSender(sender);
				message.setReceiver(receiver);
				// 设置发送的当前系统时间
				message.setTime(this.getCurrentTime());
				// 设置接收消息人的Id
				message.setReceiverId(receiverid);
				// 设置发送该消息人的Id
				message.setSenderId(empid.toString());

				// On a parse or I/O failure the method returns before touching
				// OnlineMessageSession, so the receiver is not flagged and no success text is
				// sent.
				try {
					// 初始化Document对象
					msghelper.initMessageDoc();
					msghelper.insertMessage(message);
				} catch (DocumentException e) {
					e.printStackTrace();
					return null;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
				OnlineMessageSession msgsession = OnlineMessageSession
						.getInstance();
				// Records a pending message for this receiver id together with the sender id,
				// which checkmsg later reads back.
				msgsession.addMessage(receiverid, empid.toString());
				// 向客户端返回发送成功的提示
				try {
					response.getWriter().print("发送成功");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// 获取队员的聊天记录
			else if ("loadmsg".equals(method)) {
				MessageHelper msghelper = new MessageHelper();
				Employee self = (Employee) request.getSession().getAttribute(
						"session_employee");
				Integer empid = self.getId();
				String receiverid = request.getParameter("receiverId");
				msghelper.setSenderId(empid.toString());
				msghelper.setReceiverId(receiverid);
				try {
					msghelper.initMessageDoc();
					String messageHtml = msghelper.getMessageDocHtml(empid
							.toString());
					response.getWriter().print(messageHtml);
				} catch (Exception e) {
				}
			}
			// 检查是否有发给该成员的消息，有则返回消息的发送者
			else if ("checkmsg".equals(method)) {
				String receiverid = request.getParameter("receiverId");
				try {
					OnlineMessageSession msgsession = OnlineMessageSession
							.getInstance();
					if (msgsession.isHaveMessage(receiverid)) {
						// Prints the sender only when one is pending, otherwise the body stays
						// empty; only the output stream is used in this branch.
						response.getOutputStream().print(msgsession.getSender(receiverid));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 获得当前时间
			else if ("getnowtime".equals(method)) {
				try {
					response.getOutputStream().print(this.getCurrentTime());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 得到当前的时间
	 * 
	 * @return 当前的时间字符串
	 */
	public String getCurrentTime() {
		// 设置时间的格式:yyyy-MM-dd HH:mm:ss
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(new Date()).toString();
	}

}
