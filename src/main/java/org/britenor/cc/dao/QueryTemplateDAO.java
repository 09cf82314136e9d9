/*
 * Hibernate data access for QueryTemplate entities; it declares no members beyond its generic
 * base.
 */
package org.britenor.cc.dao;

import org.britenor.cc.domain.QueryTemplate;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class QueryTemplateDAO extends BaseHibernateDAO<QueryTemplate>{

}
