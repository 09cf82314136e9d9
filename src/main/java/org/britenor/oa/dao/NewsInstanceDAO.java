/*
 * Data access object binding BaseHibernateDAO's generic operations to NewsInstance entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class NewsInstanceDAO extends
		BaseHibernateDAO<org.britenor.oa.domain.NewsInstance> {

}
