/*
 * Data access object binding BaseHibernateDAO's generic operations to NoticeAttachment entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class NoticeAttachmentDAO extends
		BaseHibernateDAO<org.britenor.oa.domain.NoticeAttachment> {

}
