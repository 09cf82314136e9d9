package org.britenor.pb.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.pb.domain.ContractCategory;

/**
 * 合同类别
 *
 */
public class ContractCategoryDAO extends BaseHibernateDAO<ContractCategory> {	
}
