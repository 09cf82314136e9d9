package org.britenor.common.components.im.impl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.britenor.common.components.im.model.Message;
import org.britenor.common.utils.ConfigUtil;
import org.britenor.common.utils.IMEscapeUtil;

/**
 * 消息处理的工具类
 */

public class MessageHelper {
	private Document messageDocument;
	private String senderId; // 发送者的id

	private String receiverId;// 接收者的id

	private String filePath;

	/**
	 * Pretty-printed GBK output; opening the stream truncates any existing file, so callers must
	 * always write the whole document.
	 */
	private XMLWriter newXMLWriter(String filePath) throws IOException {
		File docfile = new File(filePath);
		OutputFormat format = OutputFormat.createPrettyPrint();
		format.setEncoding("GBK");
		FileOutputStream fileOutputStream = new FileOutputStream(docfile);
		XMLWriter output = new XMLWriter(fileOutputStream, format);
		return output;
	}

	/**
	 * 创建消息文档,根据当天日期和双方id生成文件名,如果文件在则读入, 如果文件不在则创建一个新文档
	 * 
	 * @throws IOException
	 *             ,DocumentException
	 */

	public void initMessageDoc() throws DocumentException, IOException {
		// getMessageDir is concatenated directly, so it must end with a separator for the day
		// folder to sit inside it.
		filePath = ConfigUtil.getInstance().getMessageDir() + getDay();
		File todaydir = new File(filePath);
		if (!todaydir.exists()) {
			// mkdir creates only the last level, so the message directory itself must already
			// exist.
			todaydir.mkdir();
		}
		// The leading "$" plus sortNames' trailing "$" frame every id as "$id$", e.g. ids 7 and 12
		// give day$12$7$.xml; the scans below match on "$" + empid + "$", so id 1 never matches
		// file 12.
		filePath = todaydir.getAbsolutePath() + File.separator + getDay() + "$"
				+ sortNames(senderId, receiverId) + ".xml";
		SAXReader reader = new SAXReader();

		File docfile = new File(filePath);
		if (!docfile.exists()) {
			docfile.createNewFile();
			XMLWriter xmlwriter = newXMLWriter(filePath);
			Document document = DocumentHelper.createDocument();
			Element root = DocumentHelper.createElement("messages");
			// Root flags emp<id> start "false" for both parties; the history scans only read files
			// whose root flag for the user is still "false".
			root.addAttribute("emp" + senderId, "false");
			root.addAttribute("emp" + receiverId, "false");
			document.add(root);
			xmlwriter.write(document);
			xmlwriter.close();
		}
		messageDocument = reader.read(docfile);
	}

	// 将消息插入到消息表中

	public void insertMessage(Message message) {
		// Rewrites the whole file on every insert.
		messageDocument.getRootElement().add(message.toElement());
		saveXmlToFile(messageDocument, filePath);
	}

	public String getMessageDocString() {
		return messageDocument.asXML();
	}

	/**
	 * 将消息队列转换为聊天框类型
	 */
	public String getMessageDocHtml(String empid) {
		Iterator iter = messageDocument.getRootElement().elementIterator();
		StringBuffer strbuffer = new StringBuffer();

		while (iter.hasNext()) {
			Element element = (Element) iter.next();
			String isRead = element.attributeValue("emp" + empid);
			if ("false".equals(isRead)) {

				String html = IMEscapeUtil.unescape(element.getText());
				// File messages contain "div" and "actionmethod=downloadAttach" past position 0;
				// unlike plain messages they get no <br>.
				if (html.indexOf("div") >= 0
						&& html.indexOf("actionmethod=downloadAttach") > 0) {
					strbuffer
							.append(
									"<font color=#6934cb size=2>")
							.append(
									IMEscapeUtil.unescape(element
											.attributeValue("sender")))
							.append(
									"</font><font color=#6934cb size=2 bold>发送了文件：</font>    <font color=#6934cb size=2> ");
					strbuffer.append(element.attributeValue("time")).append(
							"</font>");
					strbuffer.append(
							"&nbsp;&nbsp;&nbsp;&nbsp;<font size=2 color=#6934cb>")
							.append(html).append("</font>");
				} else {
					strbuffer
							.append(
									"<font color=#6934cb size=2>")
							.append(
									IMEscapeUtil.unescape(element
											.attributeValue("sender")))
							.append(
									"</font><font color=#6934cb size=2 bold>说：</font>    <font color=#6934cb size=2> ");
					strbuffer.append(element.attributeValue("time")).append(
							"</font><br>");
					strbuffer.append(
							"&nbsp;&nbsp;&nbsp;&nbsp;<font size=2 color=#6934cb>")
							.append(html).append("</font><br>");
				}
				element.attribute("emp" + empid).setValue("true");
			}
		}
		// Saves only when something was rendered, so polling with nothing new does not rewrite the
		// file.
		if (!"".equals(strbuffer.toString())) {
			saveXmlToFile(messageDocument, filePath);
		}

		return strbuffer.toString();
	}

	/**
	 * 检测是否有给自己的未读消息,如果有则返回true,否则返回false
	 */
	public boolean checkHaveMessage(String empId) {
		Iterator iter = messageDocument.getRootElement().elementIterator();
		StringBuffer strbuffer = new StringBuffer();
		while (iter.hasNext()) {
			Element element = (Element) iter.next();
			String isRead = element.attributeValue("emp" + empId);
			if ("false".equals(isRead)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 清空该用户今天以前的历史消息，设置为true
	 * 
	 * @throws IOException
	 */
	public void clearMessageHistoryByUser(String empid) throws IOException {

		File msgDir = new File(ConfigUtil.getInstance().getMessageDir());

		// listFiles returns null if the message directory is missing, and for any entry that is
		// not a directory.
		File[] msgDayDirs = msgDir.listFiles();
		for (int i = 0; i < msgDayDirs.length; i++) {
			if (!msgDayDirs[i].getName().equals(getDay())) {
				File msgDayDir = new File(msgDayDirs[i].getAbsolutePath());
				File[] msgfiles = msgDayDir.listFiles();
				for (int j = 0; j < msgfiles.length; j++) {
					if (msgfiles[j].getName().indexOf("$" + empid + "$") != -1) {
						try {
							SAXReader reader = new SAXReader();
							// 清空历史消息
							File docfile = new File(msgfiles[j]
									.getAbsolutePath());
							Document doc = reader.read(docfile);
							(doc.getRootElement().attribute("emp" + empid))
									.setValue("true");
							OutputFormat format = OutputFormat
									.createPrettyPrint();
							format.setEncoding("GBK");
							this.saveXmlToFile(doc, docfile.getAbsolutePath());

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			}
		}
	}

	/**
	 * 获取该用户从消息队列里面取出来的历史在线消息的数目
	 * 
	 * @throws IOException
	 */
	public int getHistoryOnlineMsgCount(String empid) throws IOException {
		int size = 0;
		File msgDir = new File(ConfigUtil.getInstance().getMessageDir());
		File[] msgDayDirs = msgDir.listFiles();
		for (int i = 0; i < msgDayDirs.length; i++) {

			File msgDayDir = new File(msgDayDirs[i].getAbsolutePath());
			if (msgDayDir.isDirectory()) {
				File[] msgfiles = msgDayDir.listFiles();
				for (int j = 0; j < msgfiles.length; j++) {

					if (msgfiles[j].getName().indexOf("$" + empid + "$") != -1) {

						try {
							SAXReader reader = new SAXReader();
							File docfile = new File(msgfiles[j]
									.getAbsolutePath());
							Document doc = reader.read(docfile);
							String status = doc.getRootElement()
									.attributeValue("emp" + empid);
							if ("false".equals(status)) {
								Iterator iter = doc.getRootElement()
										.elementIterator();

								while (iter.hasNext()) {
									Element element = (Element) iter.next();
									String isRead = element
											.attributeValue("emp" + empid);
									if ("false".equals(isRead)) {
										size += 1;
									}

								}

							}

						} catch (Exception e) {
						}
					}

				}
			}
		}
		return size;
	}

	/**
	 * Collects unread messages for empid from files whose root flag is still "false", marks them
	 * read and saves a file only when it yielded at least one.
	 */
	public List findHistoryOnlineMsg(String empid) throws IOException {
		List msglist = new ArrayList();
		File msgDir = new File(ConfigUtil.getInstance().getMessageDir());

		File[] msgDayDirs = msgDir.listFiles();
		for (int i = 0; i < msgDayDirs.length; i++) {
			File msgDayDir = new File(msgDayDirs[i].getAbsolutePath());
			File[] msgfiles = msgDayDir.listFiles();
			for (int j = 0; j < msgfiles.length; j++) {
				if (msgfiles[j].getName().indexOf("$" + empid + "$") != -1) {
					try {
						SAXReader reader = new SAXReader();
						File docfile = new File(msgfiles[j].getAbsolutePath());
						Document doc = reader.read(docfile);
						// 查看该文档是否有该用户的消息
						String status = doc.getRootElement().attributeValue(
								"emp" + empid);
						int count = 0;
						if ("false".equals(status)) {
							Iterator iter = doc.getRootElement()
									.elementIterator();

							while (iter.hasNext()) {
								Element element = (Element) iter.next();
								String isRead = element.attributeValue("emp"
										+ empid);
								if ("false".equals(isRead)) {
									Message message = new Message();
									// Sender and receiver are returned as stored, without the
									// unescape used in findMessageListByUser.
									String sender = element
											.attributeValue("sender");

									String receiver = element
											.attributeValue("receiver");

									String time = element.attributeValue("time");

									String content = IMEscapeUtil
											.unescape(element.getText());
									message.setContent(content);
									message.setReceiver(receiver);
									message.setSender(sender);
									message.setTime(time);
									msglist.add(message);
									element.attribute("emp" + empid).setValue(
											"true");
									count++;
								}
							}
						}
						if (count > 0) {
							try {
								this.saveXmlToFile(doc, docfile
										.getAbsolutePath());

							} catch (Exception e) {

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
		// Newest first by string compare of time, which follows time order only for the
		// fixed-width getCurrentTime pattern; a message without time throws NullPointerException.
		Collections.sort(msglist, new Comparator() {
			public int compare(Object element1, Object element2) {

				Message msg1 = (Message) element1;
				Message msg2 = (Message) element2;
				return msg2.getTime().compareTo(msg1.getTime());
			}
		});
		return msglist;
	}

	/**
	 * 根据用户ID查找所有与这个用户相关的聊天记录表
	 * 
	 * @throws IOException
	 */
	public List findMessageListByUser(String empid) throws IOException {
		List msglist = new ArrayList();
		File msgDir = new File(ConfigUtil.getInstance().getMessageDir());

		File[] msgDayDirs = msgDir.listFiles();
		for (int i = 0; i < msgDayDirs.length; i++) {
			File msgDayDir = new File(msgDayDirs[i].getAbsolutePath());
			File[] msgfiles = msgDayDir.listFiles();
			for (int j = 0; j < msgfiles.length; j++) {
				if (msgfiles[j].getName().indexOf("$" + empid + "$") != -1) {
					try {
						SAXReader reader = new SAXReader();
						File docfile = new File(msgfiles[j].getAbsolutePath());
						Document doc = reader.read(docfile);
						String status = doc.getRootElement().attributeValue(
								"emp" + empid);
						if ("false".equals(status)) {
							Iterator iter = doc.getRootElement()
									.elementIterator();

							while (iter.hasNext()) {
								Element element = (Element) iter.next();
								Message message = new Message();
								String sender = IMEscapeUtil.unescape(element
										.attributeValue("sender"));

								String receiver = IMEscapeUtil
										.unescape(element
												.attributeValue("receiver"));

								String time = element.attributeValue("time");

								String content = IMEscapeUtil.unescape(element
										.getText());
								message.setContent(content);
								message.setReceiver(receiver);
								message.setSender(sender);
								message.setTime(time);
								msglist.add(message);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();

					}

				}
			}
		}
		Collections.sort(msglist, new Comparator() {
			public int compare(Object element1, Object element2) {

				Message msg1 = (Message) element1;
				Message msg2 = (Message) element2;
				return msg2.getTime().compareTo(msg1.getTime());
			}
		});
		return msglist;

	}

	/**
	 * 查看聊天记录历史
	 */
	public String viewHistory(String date, Integer senderId,
			Integer receiverId, String empName) {

		StringBuffer strbuffer = new StringBuffer();
		try {
			// date must be the yyyyMMdd folder name; the file name is built the same way as in
			// initMessageDoc.
			String historyFilePath = ConfigUtil.getInstance().getMessageDir()
					+ date + File.separator + date + "$"
					+ sortNames(senderId.toString(), receiverId.toString())
					+ ".xml";
			SAXReader reader = new SAXReader();
			File docfile = new File(historyFilePath);
			// 如果留言档案不存在,就不管
			if (docfile.exists()) {
				Document doc = reader.read(docfile);
				// 查看该文档是否有该用户的消息
				String status = doc.getRootElement().attributeValue(
						"emp" + receiverId);
				// Only the receiver's root flag decides whether anything is shown; per-message
				// read flags are ignored and not changed.
				if ("false".equals(status)) {
					Iterator iter = doc.getRootElement().elementIterator();

					while (iter.hasNext()) {
						Element element = (Element) iter.next();

						String fontcolor = "#6934cb";
						// Messages sent by empName, compared in escaped form, are shown green; all
						// others purple.
						if (IMEscapeUtil.escape(empName).equals(
								element.attributeValue("sender"))) {
							fontcolor = "green";
						}
						String html = IMEscapeUtil.unescape(element.getText());
						if (html.indexOf("div") >= 0
								&& html.indexOf("actionmethod=downloadAttach") > 0) {
							strbuffer.append("<font color=")
									.append(fontcolor)
									.append(
											" size=2>")
									.append(
											IMEscapeUtil.unescape(element
													.attributeValue("sender")))
									.append("</font><font color=").append(
											fontcolor).append(
											" size=2 bold>发送了文件：</font>    <font color=")
									.append(fontcolor).append(" size=2> ");
							strbuffer.append(element.attributeValue("time"))
									.append("</font>");
							strbuffer.append(
									"&nbsp;&nbsp;&nbsp;&nbsp;<font size=2 color=")
									.append(fontcolor).append(">").append(html)
									.append("</font>");
						} else {
							strbuffer
									.append("<font color=")
									.append(fontcolor)
									.append(
											" size=2>")
									.append(
											IMEscapeUtil.unescape(element
													.attributeValue("sender")))
									.append("</font><font color=").append(
											fontcolor).append(
											" size=2 bold>说：</font>    <font color=")
									.append(fontcolor).append(" size=2> ");
							strbuffer.append(element.attributeValue("time"))
									.append("</font><br>");
							strbuffer
									.append(
											"&nbsp;&nbsp;&nbsp;&nbsp;<font size=2 color=")
									.append(fontcolor).append(">").append(html)
									.append("</font><br>");
						}
					}
				}
			}
		} catch (Exception e) {
			// Errors are printed and whatever was built so far is returned.
			e.printStackTrace();
		}

		return strbuffer.toString();

	}

	/**
	 * The lock is per MessageHelper instance; write failures are printed, not rethrown.
	 */
	private synchronized void saveXmlToFile(Document doc, String filePath) {
		try {
			XMLWriter xmlwriter = newXMLWriter(filePath);
			xmlwriter.write(doc);
			xmlwriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getCurrentTime() {
		// Fixed-width pattern, so string order equals time order.
		DateFormat df = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return df.format(new Date()).toString();
	}

	private String getDay() {
		DateFormat df = new SimpleDateFormat("yyyyMMdd");
		return df.format(new Date()).toString();
	}

	/**
	 * 按照字典顺序排列id返回id的组合字符串
	 * 
	 * @param senderId
	 * @param receiverId
	 */
	private String sortNames(String senderId, String receiverId) {
		String tempstr;
		// Case-insensitive lexical order, not numeric: "12" sorts before "7". Either sender order
		// yields the same name.
		if (senderId.compareToIgnoreCase(receiverId) > 0) {
			tempstr = senderId;
			senderId = receiverId;
			receiverId = tempstr;
		}

		return senderId + "$" + receiverId + "$";
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

}
