/*
 * Hibernate data access for SalesActionType entities, all inherited from BaseHibernateDAO.
 */
package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.SalesActionType;

public class SalesActionTypeDAO extends BaseHibernateDAO<SalesActionType> {

}
