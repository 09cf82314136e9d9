/*
 * Data access object binding BaseHibernateDAO's generic operations to DocTemplate entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class DocTemplateDAO extends
		BaseHibernateDAO<org.britenor.oa.domain.DocTemplate> {

}
