package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.Customer;

/**
 * Hibernate DAO for Customer; all behaviour comes from BaseHibernateDAO.
 */
public class CustomerDAO extends BaseHibernateDAO<Customer> {

}
