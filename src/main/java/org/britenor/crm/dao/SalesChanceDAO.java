/*
 * Hibernate data access for SalesChance entities, all inherited from BaseHibernateDAO.
 */
package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.SalesChance;

public class SalesChanceDAO extends BaseHibernateDAO<SalesChance> {

}
