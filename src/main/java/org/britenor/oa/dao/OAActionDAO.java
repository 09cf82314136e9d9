/*
 * Data access object binding BaseHibernateDAO's generic operations to OAAction entities.
 */
package org.britenor.oa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class OAActionDAO extends BaseHibernateDAO<org.britenor.oa.domain.OAAction> {

}
