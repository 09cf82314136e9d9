/*
 * Hibernate data access for Anniversary entities, all inherited from BaseHibernateDAO.
 */
package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.Anniversary;

public class AnniversaryDAO extends BaseHibernateDAO<Anniversary> {

}
