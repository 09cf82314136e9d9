/*
 * Hibernate data access for CustomerAttachment entities, inherited entirely from BaseHibernateDAO.
 */
package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.CustomerAttachment;

public class CustomerAttachmentDAO extends BaseHibernateDAO<CustomerAttachment> {

}
