package org.britenor.cc.dao;

import org.britenor.cc.domain.Area;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

/**
 * DAO of Area.
 */
public class AreaDAO extends BaseHibernateDAO<Area> {

}
