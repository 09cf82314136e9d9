/*
 * Hibernate data access for CustomerStage entities, all inherited from BaseHibernateDAO.
 */
package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.CustomerStage;

public class CustomerStageDAO extends BaseHibernateDAO<CustomerStage> {

}
