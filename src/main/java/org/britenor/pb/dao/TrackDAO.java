package org.britenor.pb.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.pb.domain.Track;

/**
 * 跟踪记录
 *
 */
public class TrackDAO extends BaseHibernateDAO<Track> {
}
