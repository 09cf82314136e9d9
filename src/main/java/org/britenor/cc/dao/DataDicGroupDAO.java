/*
 * Hibernate data access for DataDicGroup entities; it declares no members beyond its generic base.
 */
package org.britenor.cc.dao;

import org.britenor.cc.domain.DataDicGroup;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class DataDicGroupDAO extends BaseHibernateDAO<DataDicGroup> {

	
	
}
