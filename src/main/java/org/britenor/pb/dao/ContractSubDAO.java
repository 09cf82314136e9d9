package org.britenor.pb.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.pb.domain.ContractSub;

/**
 * 合同子合同
 *
 */
public class ContractSubDAO extends BaseHibernateDAO<ContractSub> {
}
