package org.britenor.cc.dao;

import org.britenor.cc.domain.SettleType;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

/**
 * DAO of SettleType.
 */
public class SettleTypeDAO extends BaseHibernateDAO<SettleType> {
}
