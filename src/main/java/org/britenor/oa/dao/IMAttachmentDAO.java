/*
 * Data access object binding BaseHibernateDAO's generic operations to IMAttachment entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class IMAttachmentDAO extends
		BaseHibernateDAO<org.britenor.oa.domain.IMAttachment> {

}
