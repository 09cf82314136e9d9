package org.britenor.pb.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.pb.domain.TrackRule;

/**
 * 跟踪规则
 *
 */
public class TrackRuleDAO extends BaseHibernateDAO<TrackRule> {
}
