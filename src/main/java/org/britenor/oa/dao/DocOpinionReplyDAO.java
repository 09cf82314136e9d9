/*
 * Data access object binding BaseHibernateDAO's generic operations to DocOpinionReply entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class DocOpinionReplyDAO extends
		BaseHibernateDAO<org.britenor.oa.domain.DocOpinionReply> {

}
