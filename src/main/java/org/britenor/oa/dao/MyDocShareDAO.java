/*
 * Data access object binding BaseHibernateDAO's generic operations to MyDocShare entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class MyDocShareDAO extends
		BaseHibernateDAO<org.britenor.oa.domain.MyDocShare> {

}
