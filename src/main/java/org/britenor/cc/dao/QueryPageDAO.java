/*
 * Hibernate data access for QueryPage entities, with every operation inherited from
 * BaseHibernateDAO.
 */
package org.britenor.cc.dao;

import org.britenor.cc.domain.QueryPage;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class QueryPageDAO extends BaseHibernateDAO<QueryPage> {

}
