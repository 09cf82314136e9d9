/*
 * Data access object binding BaseHibernateDAO's generic operations to OARole entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class OARoleDAO extends BaseHibernateDAO<org.britenor.oa.domain.OARole> {

}
