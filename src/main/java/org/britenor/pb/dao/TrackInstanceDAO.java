package org.britenor.pb.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.pb.domain.TrackInstance;

/**
 * 跟踪实例
 *
 */
public class TrackInstanceDAO extends BaseHibernateDAO<TrackInstance> {
}
