/*
 * Finds one DataDicItem within one dictionary group by equality on any property, using a Hibernate
 * Criteria restriction.
 */
package org.britenor.cc.dao;

import org.britenor.cc.domain.DataDicItem;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class DataDicItemDAO extends BaseHibernateDAO<DataDicItem> {
	  public DataDicItem findByUnique(String propertyName, Object value,int groupId) {
	    	/*
			 * propertyName :唯一性字段名称
			 * value :唯一性字段值
			 * 返回值：如果刚好唯一，返回唯一结果，如果返回null，则没有结果
	    	 */
	        Criterion criterion=Restrictions.and(Restrictions.eq("dataDicGroup.groupId", groupId), Restrictions.eq(propertyName, value));

	        // Both conditions must hold; uniqueResult gives null when nothing matches and throws
	        // when several items in the group match.
	        return (DataDicItem) createCriteria(criterion).uniqueResult();
	    }
	
}
