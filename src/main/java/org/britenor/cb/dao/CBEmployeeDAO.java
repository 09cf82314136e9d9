/*
 * Fetches one CBEmployee with useStatus 0 by its innerEmpId, through an HQL query on the inherited
 * session.
 */
package org.britenor.cb.dao;

import org.britenor.cb.domain.CBEmployee;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.hibernate.Query;

public class CBEmployeeDAO extends BaseHibernateDAO<CBEmployee> {

	public CBEmployee getCBEmp(Integer innerEmpId) {
		try {
			String queryString = "from "+CBEmployee.class.getName()+" as model where model.innerEmpId= ? and model.useStatus=0";
			
			Query queryObject = getSession().createQuery(queryString);

			queryObject.setParameter(0, innerEmpId);
			// Zero matches and several matches both give null, so a caller gets an entity only
			// when the match is unique.
			if(queryObject.list().size()!=1){
				return null;
			}
			return (CBEmployee)queryObject.list().get(0);
		} catch (RuntimeException re) {
			throw re;
		}
	}
}
