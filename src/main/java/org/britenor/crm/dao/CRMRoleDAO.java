/*
 * Hibernate data access for CRMRole entities, all inherited from BaseHibernateDAO.
 */
package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.CRMRole;

public class CRMRoleDAO extends BaseHibernateDAO<CRMRole> {

}
