/*
 * Data access object binding BaseHibernateDAO's generic operations to WorkNoteAttachment entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class WorkNoteAttachmentDAO extends
		BaseHibernateDAO<org.britenor.oa.domain.WorkNoteAttachment> {

}
