/*
 * Collects a category's ancestors by following parent ids through findById, adding each to the
 * caller's list nearest first.
 */
package org.britenor.oa.dao;

import java.util.List;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.oa.domain.MyDocCategory;

public class MyDocCategoryDAO extends
		BaseHibernateDAO<org.britenor.oa.domain.MyDocCategory> {

	// 向上迭代所有父目录
	public void getAllParentCategory(
			List<MyDocCategory> parentList,
			MyDocCategory category) {
		MyDocCategoryDAO myDocCategoryDAO = new MyDocCategoryDAO();
		// A parent id of 0 marks the top level and ends the recursion.
		if (category.getParentId() != 0L) {
			MyDocCategory parentCategory = myDocCategoryDAO
					.findById(Long.valueOf(category.getParentId()));
			parentList.add(parentCategory);
			getAllParentCategory(parentList, parentCategory);
		}
	}

}
