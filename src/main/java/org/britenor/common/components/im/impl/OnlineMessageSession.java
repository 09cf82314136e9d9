package org.britenor.common.components.im.impl;

import java.io.IOException;
import java.util.Hashtable;

import org.dom4j.DocumentException;
import org.britenor.common.components.onlineuser.OnlineUserManager;

/**
 * 在线消息队列
 */
public class OnlineMessageSession {
	private static OnlineMessageSession instance=new OnlineMessageSession();
	
	public static OnlineMessageSession getInstance()
	{
		return instance;
	}
	//在线消息的列表，key是收件人，value是逗号分隔的发件人
	private Hashtable messageTable=new Hashtable();
	//检测是否有在线消息
	public boolean isHaveMessage(String receiverId)
	{
		//初始化的状态
		boolean result=false;
		if(messageTable.containsKey(receiverId))
		{
			String senders=(String)messageTable.get(receiverId);
			String nowsenders="";
			// Trailing commas give no empty last element; empty entries are skipped anyway.
			String[] senderarray=senders.split(",");
			for(int i=0;i<senderarray.length;i++)
			{
				if(!"".equals(senderarray[i]))
				{
					MessageHelper msghelper=new MessageHelper();
					msghelper.setReceiverId(receiverId);
					msghelper.setSenderId(senderarray[i]);
					try
					{
						msghelper.initMessageDoc();
						if(msghelper.checkHaveMessage(receiverId))
						{
							nowsenders=nowsenders+senderarray[i]+",";
						}
					} catch (DocumentException e)
					{
						e.printStackTrace();
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
			//更新最新状态
			messageTable.put(receiverId, nowsenders);
			if(!"".equals(nowsenders))
			{
				result=true;
			}
			return result;
		}
		return result;
	}
	//添加一个在线消息，接收方不在线时移除其记录
	public void addMessage(String receiverId,String senderId)
	{
		// A non-numeric receiverId throws NumberFormatException.
		boolean isonline=OnlineUserManager.getInstance().isUserOnline(Integer.valueOf(receiverId));
		String senders=senderId+",";
		//查看接收方是否是第一次出现在在线消息队列中
		if(messageTable.containsKey(receiverId))
		{
			senders=(String)messageTable.get(receiverId);
			//查看该消息是否有这个发件人，如果有的话，则忽略掉
			if((","+senders).indexOf(","+senderId+",")>=0)
			{
				return ;
			}
			senders=senders+senderId+",";
		}
		// An offline receiver loses the whole entry, including earlier senders.
		if(isonline)
		{
			messageTable.put(receiverId, senders);
		}else
		{
			messageTable.remove(receiverId);
		}
	}
	//将该接收人的在线消息移除
	public void removeMessage(String receiverId)
	{
		messageTable.remove(receiverId);
	}
	//取得发件人id
	public String getSender(String receiverId)
	{
		return (String)messageTable.get(receiverId);
	}
}
