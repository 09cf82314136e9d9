/*
 * Data access object binding BaseHibernateDAO's generic operations to ContactCategory entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class ContactCategoryDAO extends
		BaseHibernateDAO<org.britenor.oa.domain.ContactCategory> {

}
