package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

/**
 * Hibernate DAO for BBS; all behaviour comes from BaseHibernateDAO.
 */
public class BBSDAO extends BaseHibernateDAO<org.britenor.oa.domain.BBS> {

}
