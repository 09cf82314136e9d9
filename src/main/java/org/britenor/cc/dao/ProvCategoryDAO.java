package org.britenor.cc.dao;

import org.britenor.cc.domain.ProvCategory;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

/**
 * DAO of ProvCategory.
 */
public class ProvCategoryDAO extends BaseHibernateDAO<ProvCategory> {

}
