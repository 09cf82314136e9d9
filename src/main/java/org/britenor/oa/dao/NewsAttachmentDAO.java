/*
 * Data access object binding BaseHibernateDAO's generic operations to NewsAttachment entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class NewsAttachmentDAO extends
		BaseHibernateDAO<org.britenor.oa.domain.NewsAttachment> {

}
