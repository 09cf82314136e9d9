/*
 * Data access object binding BaseHibernateDAO's generic operations to VoteOption entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class VoteOptionDAO extends
		BaseHibernateDAO<org.britenor.oa.domain.VoteOption> {

}
