/*
 * Hibernate data access for ContractSub entities, all inherited from BaseHibernateDAO.
 */
package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.ContractSub;

public class ContractSubDAO extends BaseHibernateDAO<ContractSub> {

}
