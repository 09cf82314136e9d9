/*
 * Hibernate data access for ServiceType entities, all inherited from BaseHibernateDAO.
 */
package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.ServiceType;

public class ServiceTypeDAO extends BaseHibernateDAO<ServiceType> {

}
