/*
 * Hibernate data access for FeedBackCategory entities, inherited entirely from BaseHibernateDAO.
 */
package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.FeedBackCategory;

public class FeedBackCategoryDAO extends BaseHibernateDAO<FeedBackCategory> {

}
