/*
 * Hibernate data access for QuartzSchedule entities, all inherited from BaseHibernateDAO.
 */
package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.QuartzSchedule;

public class QuartzScheduleDAO extends BaseHibernateDAO<QuartzSchedule> {
	
}
