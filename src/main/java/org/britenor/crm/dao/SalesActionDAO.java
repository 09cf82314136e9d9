/*
 * Hibernate data access for SalesAction entities, all inherited from BaseHibernateDAO.
 */
package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.SalesAction;

public class SalesActionDAO extends BaseHibernateDAO<SalesAction> {

}
