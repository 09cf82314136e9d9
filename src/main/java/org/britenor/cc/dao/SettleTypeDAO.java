package org.britenor.cc.dao;

import java.io.Serializable;

import org.britenor.cc.domain.SettleType;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

/**
 * DAO of SettleType.
 */
public class SettleTypeDAO extends BaseHibernateDAO<SettleType> {

	/**
	 * The id is a Long; callers that pass an Integer get it widened rather than a type mismatch.
	 */
	@Override
	public SettleType findById(Serializable id) {
		if (id instanceof Integer) {
			id = Long.valueOf(((Integer) id).longValue());
		}
		return super.findById(id);
	}
}
