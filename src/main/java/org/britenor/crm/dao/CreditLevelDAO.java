/*
 * Hibernate data access for CreditLevel entities, all inherited from BaseHibernateDAO.
 */
package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.CreditLevel;

public class CreditLevelDAO extends BaseHibernateDAO<CreditLevel> {

}
