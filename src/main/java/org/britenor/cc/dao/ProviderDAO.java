package org.britenor.cc.dao;

import org.britenor.cc.domain.Provider;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

/**
 * DAO of Provider.
 */
public class ProviderDAO extends BaseHibernateDAO<Provider> {

}
