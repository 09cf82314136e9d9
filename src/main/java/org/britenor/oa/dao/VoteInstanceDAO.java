/*
 * Data access object binding BaseHibernateDAO's generic operations to VoteInstance entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class VoteInstanceDAO extends
		BaseHibernateDAO<org.britenor.oa.domain.VoteInstance> {

}
