/*
 * Data access object binding BaseHibernateDAO's generic operations to DocOpinionReplyAttachment
 * entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class DocOpinionReplyAttachmentDAO extends
		BaseHibernateDAO<org.britenor.oa.domain.DocOpinionReplyAttachment> {

}
