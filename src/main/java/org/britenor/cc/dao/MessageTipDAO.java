/*
 * Reads and updates message tips for one receiver and system code, through HQL and Criteria on the
 * inherited session. A tip counts as pending when tipSendCount is 0, and the count, type-string
 * and list methods all select on that. clearHistoryOnlineTip marks history rows read inside its
 * own transaction. Every method except findTipsBySelf prints failures and returns a default.
 */
package org.britenor.cc.dao;

import java.util.List;

import org.britenor.cc.domain.MessageTip;
import org.britenor.cc.domain.MessageTipHistory;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class MessageTipDAO extends BaseHibernateDAO<MessageTip> {

	public void clearHistoryOnlineTip(Integer empId) {
		Session session=this.getSession();
		// Moves the receiver's history rows from tipStatus 0 to 1 for one fixed system code,
		// committed in a transaction opened here.
		String hql="update "+MessageTipHistory.class.getName()+" as model set tipStatus=1 where model.tipStatus = 0 and model.tipRecieverId= ? and systemCode=? ";
		try{
			Transaction tx=session.beginTransaction();
			
			Query query=session.createQuery(hql);
			query.setInteger(0, empId);
			query.setString(1, "1008");
			query.executeUpdate();
			tx.commit();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}
	
	
	public String getMessageTipTypeStr(Integer empId, String systemCode) {
		Session session=this.getSession();
		String typestr="";
		String hql="select tipType from "+MessageTip.class.getName()+" where " +
				" tipRecieverId=? and systemCode=? " +
				" and tipSendCount=0";
		try{
			Query query=session.createQuery(hql);
			query.setInteger(0, empId);
			query.setString(1, systemCode);
			List<Short> querylist=query.list();
			for(Short tiptype:querylist){
				// Each type is wrapped in @ on both sides, so types 3 and 5 give "@3@@5@" and a
				// search for "@3@" cannot match 13; no pending tips gives "".
				typestr+="@"+tiptype+"@";
			}
			return typestr;
		}catch(Exception ex){
			ex.printStackTrace();
		}

		return typestr;
	}


	public int hasMessageTip(Integer empId, String systemCode) {
		Session session=this.getSession();
		String hql="select count(*) from "+MessageTip.class.getName()+" where " +
				" tipRecieverId=? and systemCode=? " +
				" and tipSendCount=0";
		int count=0;
		try{
			Query query=session.createQuery(hql);
			query.setInteger(0, empId);
			query.setString(1, systemCode);
			// The count is read through Number, so an Integer or a Long result both convert; on
			// failure 0 is returned.
			count =((Number) query.uniqueResult()).intValue();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return count;
	}


	/**
	 * Pending tips, newest first by tipCreateTime; exceptions here reach the caller.
	 */
	public List<MessageTip> findTipsBySelf(Integer empId, String systemCode) {
		return getSession().createCriteria(MessageTip.class.getName()).add(Restrictions.eq("tipRecieverId", empId))
		 			 .add(Restrictions.eq("systemCode", systemCode))
		 			 .add(Restrictions.eq("tipSendCount", Integer.valueOf("0")))
		 			 .addOrder(Order.desc("tipCreateTime")).list();
	}
}
