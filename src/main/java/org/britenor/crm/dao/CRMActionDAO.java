/*
 * Hibernate data access for CRMAction entities, all inherited from BaseHibernateDAO.
 */
package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.CRMAction;

public class CRMActionDAO extends BaseHibernateDAO<CRMAction> {

}
