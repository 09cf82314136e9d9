/*
 * Hibernate data access for ServiceCategory entities, inherited entirely from BaseHibernateDAO.
 */
package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.ServiceCategory;

public class ServiceCategoryDAO extends BaseHibernateDAO<ServiceCategory> {

}
