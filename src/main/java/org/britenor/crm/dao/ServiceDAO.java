/*
 * Hibernate data access for Service entities, all inherited from BaseHibernateDAO.
 */
package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.Service;

public class ServiceDAO extends BaseHibernateDAO<Service> {

}
