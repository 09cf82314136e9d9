/*
 * Data access object binding BaseHibernateDAO's generic operations to DocAttachment entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class DocAttachmentDAO extends
		BaseHibernateDAO<org.britenor.oa.domain.DocAttachment> {

}
