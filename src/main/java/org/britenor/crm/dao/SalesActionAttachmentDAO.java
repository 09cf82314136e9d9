/*
 * Hibernate data access for SalesActionAttachment entities, with every operation inherited from
 * BaseHibernateDAO.
 */
package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.SalesActionAttachment;

public class SalesActionAttachmentDAO extends
		BaseHibernateDAO<SalesActionAttachment> {

}
