/*
 * Hibernate data access for QueryTypeCondition entities, with every operation inherited from
 * BaseHibernateDAO.
 */
package org.britenor.cc.dao;

import org.britenor.cc.domain.QueryTypeCondition;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class QueryTypeConditionDAO extends BaseHibernateDAO<QueryTypeCondition> {

}
