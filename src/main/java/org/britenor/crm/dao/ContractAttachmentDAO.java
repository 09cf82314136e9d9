/*
 * Hibernate data access for ContractAttachment entities, inherited entirely from BaseHibernateDAO.
 */
package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.ContractAttachment;

public class ContractAttachmentDAO extends BaseHibernateDAO<ContractAttachment> {

}
