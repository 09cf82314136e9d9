/*
 * Hibernate data access for QueryGroup entities, with every operation inherited from
 * BaseHibernateDAO.
 */
package org.britenor.cc.dao;

import org.britenor.cc.domain.QueryGroup;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class QueryGroupDAO extends BaseHibernateDAO<QueryGroup> {

}
