/*
 * Hibernate DAO for TrackTemplate entities, adding nothing to BaseHibernateDAO's inherited
 * operations.
 */
package org.britenor.pb.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.pb.domain.TrackTemplate;

public class TrackTemplateDAO extends BaseHibernateDAO<TrackTemplate>{
	
}
