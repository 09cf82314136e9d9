package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.oa.domain.Doc;

/**
 * Hibernate DAO for Doc.
 */
public class DocDAO extends BaseHibernateDAO<Doc> {

	/**
	 * Looks a Doc up by its id given as text, as QuartzSchedule.relaId holds it; the id is
	 * mapped as a Long.
	 */
	public Doc findById(String id) {
		return findById(Long.valueOf(id));
	}
}
