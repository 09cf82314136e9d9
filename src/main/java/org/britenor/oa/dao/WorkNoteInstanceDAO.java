/*
 * Data access object binding BaseHibernateDAO's generic operations to WorkNoteInstance entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class WorkNoteInstanceDAO extends
		BaseHibernateDAO<org.britenor.oa.domain.WorkNoteInstance> {

}
