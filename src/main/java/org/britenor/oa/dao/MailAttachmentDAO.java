/*
 * Data access object binding BaseHibernateDAO's generic operations to MailAttachment entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class MailAttachmentDAO extends
		BaseHibernateDAO<org.britenor.oa.domain.MailAttachment> {

}
