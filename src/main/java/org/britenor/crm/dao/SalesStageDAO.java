/*
 * Hibernate data access for SalesStage entities, all inherited from BaseHibernateDAO.
 */
package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.SalesStage;

public class SalesStageDAO extends BaseHibernateDAO<SalesStage> {

}
