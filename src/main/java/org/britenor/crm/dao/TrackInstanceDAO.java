/*
 * Hibernate data access for TrackInstance entities, all inherited from BaseHibernateDAO.
 */
package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.TrackInstance;

public class TrackInstanceDAO extends BaseHibernateDAO<TrackInstance> {

}
