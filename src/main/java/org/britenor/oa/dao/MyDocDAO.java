package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

/**
 * Hibernate DAO for MyDoc; all behaviour comes from BaseHibernateDAO.
 */
public class MyDocDAO extends BaseHibernateDAO<org.britenor.oa.domain.MyDoc> {

}
