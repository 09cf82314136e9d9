package org.britenor.cc.dao;

import org.britenor.cc.domain.System;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

/**
 * DAO of System.
 */
public class SystemDAO extends BaseHibernateDAO<System> {

}
