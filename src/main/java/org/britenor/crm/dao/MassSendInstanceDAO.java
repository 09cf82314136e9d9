/*
 * Hibernate data access for MassSendInstance entities, inherited entirely from BaseHibernateDAO.
 */
package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.MassSendInstance;

public class MassSendInstanceDAO extends BaseHibernateDAO<MassSendInstance> {

}
