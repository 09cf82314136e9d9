/*
 * Data access object binding BaseHibernateDAO's generic operations to WorkNote entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class WorkNoteDAO extends BaseHibernateDAO<org.britenor.oa.domain.WorkNote> {

}
