/*
 * Hibernate data access for CBMessageTip entities; it declares no members beyond its generic base.
 */
package org.britenor.cb.dao;

import org.britenor.cb.domain.CBMessageTip;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class CBMessageTipDAO extends BaseHibernateDAO<CBMessageTip>  {

}
