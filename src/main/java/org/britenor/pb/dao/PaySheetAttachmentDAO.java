package org.britenor.pb.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.pb.domain.PaySheetAttachment;

/**
 * 付款单附件
 *
 */
public class PaySheetAttachmentDAO extends BaseHibernateDAO<PaySheetAttachment> {

}
