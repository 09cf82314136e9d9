/*
 * Hibernate data access for SellCorp entities; it declares no members beyond its generic base.
 */
package org.britenor.cc.dao;

import org.britenor.cc.domain.SellCorp;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class SellCorpDAO extends BaseHibernateDAO<SellCorp> {

}
