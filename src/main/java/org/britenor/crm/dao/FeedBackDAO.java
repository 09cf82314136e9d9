/*
 * Hibernate data access for FeedBack entities, all inherited from BaseHibernateDAO.
 */
package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.FeedBack;

public class FeedBackDAO extends BaseHibernateDAO<FeedBack> {

}
