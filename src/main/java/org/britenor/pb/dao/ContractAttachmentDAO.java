package org.britenor.pb.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.pb.domain.ContractAttachment;

/**
 * 合同附件
 *
 */
public class ContractAttachmentDAO extends BaseHibernateDAO<ContractAttachment> {
}
