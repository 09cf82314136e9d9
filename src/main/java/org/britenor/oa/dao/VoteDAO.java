/*
 * Data access object binding BaseHibernateDAO's generic operations to Vote entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class VoteDAO extends BaseHibernateDAO<org.britenor.oa.domain.Vote> {

}
