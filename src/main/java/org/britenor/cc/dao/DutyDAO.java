package org.britenor.cc.dao;

import org.britenor.cc.domain.Duty;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

/**
 * DAO of Duty.
 */
public class DutyDAO extends BaseHibernateDAO<Duty> {

}
