/*
 * Data access object binding BaseHibernateDAO's generic operations to SystemLink entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class SystemLinkDAO extends
		BaseHibernateDAO<org.britenor.oa.domain.SystemLink> {

}
