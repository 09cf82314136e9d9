/*
 * Hibernate data access for SalesChanceAttachment entities, with every operation inherited from
 * BaseHibernateDAO.
 */
package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.SalesChanceAttachment;

public class SalesChanceAttachmentDAO extends
		BaseHibernateDAO<SalesChanceAttachment> {

}
