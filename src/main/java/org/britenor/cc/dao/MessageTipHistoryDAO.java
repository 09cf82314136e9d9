/*
 * Hibernate data access for MessageTipHistory entities; it declares no members beyond its generic
 * base.
 */
package org.britenor.cc.dao;

import org.britenor.cc.domain.MessageTipHistory;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class MessageTipHistoryDAO extends BaseHibernateDAO<MessageTipHistory>  {


}
