/*
 * Hibernate data access for MessageNoteConfig entities; it declares no members beyond its generic
 * base.
 */
package org.britenor.cc.dao;

import org.britenor.cc.domain.MessageNoteConfig;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class MessageNoteConfigDAO extends BaseHibernateDAO<MessageNoteConfig>  {

}
