/*
 * Hibernate data access for QueryAttributeInput entities, with every operation inherited from
 * BaseHibernateDAO.
 */
package org.britenor.cc.dao;

import org.britenor.cc.domain.QueryAttributeInput;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class QueryAttributeInputDAO extends BaseHibernateDAO<QueryAttributeInput> {

}
