/*
 * Hibernate data access for Receipt entities, all inherited from BaseHibernateDAO.
 */
package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.Receipt;

public class ReceiptDAO extends BaseHibernateDAO<Receipt> {

}
