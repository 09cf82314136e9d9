/*
 * Data access object binding BaseHibernateDAO's generic operations to Contact entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class ContactDAO extends BaseHibernateDAO<org.britenor.oa.domain.Contact> {

}
