/*
 * Data access object binding BaseHibernateDAO's generic operations to NotePad entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class NotePadDAO extends BaseHibernateDAO<org.britenor.oa.domain.NotePad> {

}
