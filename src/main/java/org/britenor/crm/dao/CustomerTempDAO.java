/*
 * Hibernate data access for CustomerTemp entities, all inherited from BaseHibernateDAO.
 */
package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.CustomerTemp;

public class CustomerTempDAO extends BaseHibernateDAO<CustomerTemp> {
	

}
