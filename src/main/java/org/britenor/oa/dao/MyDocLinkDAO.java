/*
 * Data access object binding BaseHibernateDAO's generic operations to MyDocLink entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class MyDocLinkDAO extends
		BaseHibernateDAO<org.britenor.oa.domain.MyDocLink> {

}
