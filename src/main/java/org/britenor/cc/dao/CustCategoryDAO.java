package org.britenor.cc.dao;

import org.britenor.cc.domain.CustCategory;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

/**
 * DAO of CustCategory.
 */
public class CustCategoryDAO extends BaseHibernateDAO<CustCategory> {

}
