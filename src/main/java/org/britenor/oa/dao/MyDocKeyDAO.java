package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

/**
 * Hibernate DAO for MyDocKey; all behaviour comes from BaseHibernateDAO.
 */
public class MyDocKeyDAO extends BaseHibernateDAO<org.britenor.oa.domain.MyDocKey> {

}
