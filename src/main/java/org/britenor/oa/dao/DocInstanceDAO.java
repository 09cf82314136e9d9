/*
 * Data access object binding BaseHibernateDAO's generic operations to DocInstance entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class DocInstanceDAO extends
		BaseHibernateDAO<org.britenor.oa.domain.DocInstance> {

}
