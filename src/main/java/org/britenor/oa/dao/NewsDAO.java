/*
 * Data access object binding BaseHibernateDAO's generic operations to News entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class NewsDAO extends BaseHibernateDAO<org.britenor.oa.domain.News> {

}
