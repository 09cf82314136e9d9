package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.Contact;

/**
 * Hibernate DAO for the CRM Contact; all behaviour comes from BaseHibernateDAO.
 */
public class ContactDAO extends BaseHibernateDAO<Contact> {

}
