/*
 * Hibernate data access for ContactAttachment entities, inherited entirely from BaseHibernateDAO.
 */
package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.ContactAttachment;

public class ContactAttachmentDAO extends BaseHibernateDAO<ContactAttachment> {

}
