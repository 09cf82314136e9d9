package org.britenor.cc.dao;

import org.britenor.cc.domain.Title;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

/**
 * DAO of Title.
 */
public class TitleDAO extends BaseHibernateDAO<Title> {

}
