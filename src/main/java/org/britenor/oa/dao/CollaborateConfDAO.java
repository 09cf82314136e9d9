/*
 * Data access object binding BaseHibernateDAO's generic operations to CollaborateConf entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class CollaborateConfDAO extends
		BaseHibernateDAO<org.britenor.oa.domain.CollaborateConf> {

}
