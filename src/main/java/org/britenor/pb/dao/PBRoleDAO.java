package org.britenor.pb.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.pb.domain.PBRole;

/**
 * 角色
 */
public class PBRoleDAO extends BaseHibernateDAO<PBRole> {
}
