package org.britenor.pb.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.pb.domain.PrintLog;

/**
 * 打印日志
 *
 */
public class PrintLogDAO extends BaseHibernateDAO<PrintLog> {	
}
