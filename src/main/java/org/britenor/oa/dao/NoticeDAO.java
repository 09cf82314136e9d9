/*
 * Data access object binding BaseHibernateDAO's generic operations to Notice entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class NoticeDAO extends BaseHibernateDAO<org.britenor.oa.domain.Notice> {

}
