/*
 * Data access object binding BaseHibernateDAO's generic operations to Schedule entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class ScheduleDAO extends BaseHibernateDAO<org.britenor.oa.domain.Schedule> {

}
