/*
 * Hibernate data access for ContractCategory entities, inherited entirely from BaseHibernateDAO.
 */
package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.ContractCategory;

public class ContractCategoryDAO extends BaseHibernateDAO<ContractCategory> {

}
