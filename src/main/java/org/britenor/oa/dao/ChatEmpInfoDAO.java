/*
 * Data access object binding BaseHibernateDAO's generic operations to ChatEmpInfo entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class ChatEmpInfoDAO extends
		BaseHibernateDAO<org.britenor.oa.domain.ChatEmpInfo> {

}
