/*
 * Hibernate data access for Track entities, all inherited from BaseHibernateDAO.
 */
package org.britenor.crm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.crm.domain.Track;

public class TrackDAO extends BaseHibernateDAO<Track> {

}
