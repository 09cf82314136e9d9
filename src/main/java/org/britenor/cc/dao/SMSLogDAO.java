package org.britenor.cc.dao;

import org.britenor.cc.domain.SMSLog;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

/**
 * DAO of SMSLog.
 */
public class SMSLogDAO extends BaseHibernateDAO<SMSLog> {

}
