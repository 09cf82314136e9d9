/*
 * Data access object binding BaseHibernateDAO's generic operations to MyDocAttachment entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class MyDocAttachmentDAO extends
		BaseHibernateDAO<org.britenor.oa.domain.MyDocAttachment> {

}
