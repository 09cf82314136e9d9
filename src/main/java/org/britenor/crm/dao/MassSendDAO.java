/*
 * Hibernate data access for MassSend entities, all inherited from BaseHibernateDAO.
 */
package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.MassSend;

public class MassSendDAO extends BaseHibernateDAO<MassSend> {

}
