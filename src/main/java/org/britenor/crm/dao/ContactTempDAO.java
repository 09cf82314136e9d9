/*
 * Hibernate data access for ContactTemp entities, all inherited from BaseHibernateDAO.
 */
package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.ContactTemp;

public class ContactTempDAO extends BaseHibernateDAO<ContactTemp> {
	

}
