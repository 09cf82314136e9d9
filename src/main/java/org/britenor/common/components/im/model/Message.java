package org.britenor.common.components.im.model;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 即时消息: one message between two employees, kept by MessageHelper as a "message" element of
 * the day's XML file of the pair.
 */
public class Message {

	/** Sender name, escaped by IMEscapeUtil. */
	private String sender;

	/** Receiver name, escaped by IMEscapeUtil. */
	private String receiver;

	/** Sending time, "yyyy-MM-dd HH:mm:ss". */
	private String time;

	/** Message text (HTML), escaped by IMEscapeUtil. */
	private String content;

	private String senderId;

	private String receiverId;

	/**
	 * The message as &lt;message sender=".." receiver=".." time=".." empS="true"
	 * empR="false"&gt;content&lt;/message&gt;, S and R being the sender and receiver ids: the
	 * emp flags tell whether that employee has read it, so it is unread for the receiver only.
	 */
	public Element toElement() {
		// In dom4j, a null value removes the attribute, so a null sender, receiver or time leaves
		// that attribute out.
		Element element = DocumentHelper.createElement("message");
		element.addAttribute("sender", sender);
		element.addAttribute("receiver", receiver);
		element.addAttribute("time", time);
		// The attribute name is "emp" plus the id, e.g. emp12 for id 12.
		element.addAttribute("emp" + senderId, "true");
		// When sender and receiver share an id, this sets the same attribute again and leaves it
		// "false".
		element.addAttribute("emp" + receiverId, "false");
		// Null content gives an empty element rather than no text at all.
		element.setText(content == null ? "" : content);
		return element;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}
}
