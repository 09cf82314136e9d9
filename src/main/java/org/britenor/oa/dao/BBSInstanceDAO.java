/*
 * Data access object binding BaseHibernateDAO's generic operations to BBSInstance entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class BBSInstanceDAO extends
		BaseHibernateDAO<org.britenor.oa.domain.BBSInstance> {

}
