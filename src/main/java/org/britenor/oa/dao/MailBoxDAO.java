/*
 * Data access object binding BaseHibernateDAO's generic operations to MailBox entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class MailBoxDAO extends BaseHibernateDAO<org.britenor.oa.domain.MailBox> {

}
