/*
 * Data access object binding BaseHibernateDAO's generic operations to MyDocCategoryShare entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class MyDocCategoryShareDAO extends
		BaseHibernateDAO<org.britenor.oa.domain.MyDocCategoryShare> {

}
