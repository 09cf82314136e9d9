/*
 * Hibernate data access for Team entities; it declares no members beyond its generic base.
 */
package org.britenor.cc.dao;

import org.britenor.cc.domain.Team;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class TeamDAO extends BaseHibernateDAO<Team> {
	
	
}
