/*
 * Data access object binding BaseHibernateDAO's generic operations to RTEAttachment entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class RTEAttachmentDAO extends
		BaseHibernateDAO<org.britenor.oa.domain.RTEAttachment> {

}
