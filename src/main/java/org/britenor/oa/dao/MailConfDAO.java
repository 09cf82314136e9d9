/*
 * Data access object binding BaseHibernateDAO's generic operations to MailConf entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class MailConfDAO extends BaseHibernateDAO<org.britenor.oa.domain.MailConf> {

}
