package org.britenor.pb.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.pb.domain.ExpenseCategory;

/**
 * 费用类别
 *
 */
public class ExpenseCategoryDAO extends BaseHibernateDAO<ExpenseCategory> {	
}
