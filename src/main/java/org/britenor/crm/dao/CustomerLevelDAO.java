/*
 * Hibernate data access for CustomerLevel entities, all inherited from BaseHibernateDAO.
 */
package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.CustomerLevel;

public class CustomerLevelDAO extends BaseHibernateDAO<CustomerLevel> {

}
