package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.oa.domain.Doc;

/**
 * Hibernate DAO for Doc.
 */
public class DocDAO extends BaseHibernateDAO<Doc> {
}
