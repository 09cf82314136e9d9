/*
 * Hibernate data access for ChangeLog entities, all inherited from BaseHibernateDAO.
 */
package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.ChangeLog;

public class ChangeLogDAO extends BaseHibernateDAO<ChangeLog> {

}
