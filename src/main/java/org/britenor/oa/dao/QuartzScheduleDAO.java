/*
 * Data access object binding BaseHibernateDAO's generic operations to QuartzSchedule entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class QuartzScheduleDAO extends
		BaseHibernateDAO<org.britenor.oa.domain.QuartzSchedule> {

}
