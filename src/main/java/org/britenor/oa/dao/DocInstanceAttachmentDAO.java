/*
 * Data access object binding BaseHibernateDAO's generic operations to DocInstanceAttachment
 * entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class DocInstanceAttachmentDAO extends
		BaseHibernateDAO<org.britenor.oa.domain.DocInstanceAttachment> {

}
