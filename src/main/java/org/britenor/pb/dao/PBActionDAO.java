package org.britenor.pb.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.pb.domain.PBAction;

/**
 * 功能
 */
public class PBActionDAO extends BaseHibernateDAO<PBAction> {
}
