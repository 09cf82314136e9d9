/*
 * Data access object binding BaseHibernateDAO's generic operations to NoticeInstance entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class NoticeInstanceDAO extends
		BaseHibernateDAO<org.britenor.oa.domain.NoticeInstance> {

}
