/*
 * Hibernate data access for MessageTipConfig entities; it declares no members beyond its generic
 * base.
 */
package org.britenor.cc.dao;

import org.britenor.cc.domain.MessageTipConfig;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class MessageTipConfigDAO extends BaseHibernateDAO<MessageTipConfig>  {

}
