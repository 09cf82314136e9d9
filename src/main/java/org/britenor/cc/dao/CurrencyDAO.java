package org.britenor.cc.dao;

import org.britenor.cc.domain.Currency;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

/**
 * DAO of Currency.
 */
public class CurrencyDAO extends BaseHibernateDAO<Currency> {

}
