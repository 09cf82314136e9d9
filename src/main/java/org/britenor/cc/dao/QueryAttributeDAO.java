/*
 * Hibernate data access for QueryAttribute entities, with every operation inherited from
 * BaseHibernateDAO.
 */
package org.britenor.cc.dao;

import org.britenor.cc.domain.QueryAttribute;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class QueryAttributeDAO extends BaseHibernateDAO<QueryAttribute> {

}
