/*
 * Data access object binding BaseHibernateDAO's generic operations to DocOpinionTemplate entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class DocOpinionTemplateDAO extends
		BaseHibernateDAO<org.britenor.oa.domain.DocOpinionTemplate> {

}
