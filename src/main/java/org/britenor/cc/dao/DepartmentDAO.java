/*
 * Hibernate data access for Department entities; it declares no members beyond its generic base.
 */
package org.britenor.cc.dao;

import org.britenor.cc.domain.Department;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class DepartmentDAO extends BaseHibernateDAO<Department> {

	
	
}
