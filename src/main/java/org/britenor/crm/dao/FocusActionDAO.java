/*
 * Hibernate data access for FocusAction entities, all inherited from BaseHibernateDAO.
 */
package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.FocusAction;

public class FocusActionDAO extends BaseHibernateDAO<FocusAction> {

}
