/*
 * Generic DAO whose subclasses fix T with a concrete type argument. Every method uses the current
 * thread's session from HibernateSessionFactory, so loaded objects and pending changes are shared
 * with other DAOs on that thread. Reads run without opening a transaction, while save and delete
 * either join an active one or wrap themselves in their own.
 */
package org.britenor.common.dao.hibernate;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

/**
 * The DAO base: the entity class comes from the generic superclass. save and delete commit by
 * themselves unless the caller has a transaction open on the thread's session.
 */
public class BaseHibernateDAO<T> {
	protected Class<T> entityClass;

	@SuppressWarnings("unchecked")
	public BaseHibernateDAO() {
		// Works only when the runtime class directly extends BaseHibernateDAO with a type
		// argument; a plain new BaseHibernateDAO() has no ParameterizedType superclass and throws
		// ClassCastException here.
		entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	public Session getSession() {
		return HibernateSessionFactory.getSession();
	}

	@SuppressWarnings("unchecked")
	public T findById(Serializable id) {
		return (T) getSession().get(entityClass, id);
	}

	public void save(Object entity) {
		Session session = getSession();
		Transaction tx = session.getTransaction();
		// own marks whether this call started the transaction; only then does it commit or roll
		// back, leaving an outer transaction to whoever opened it.
		boolean own = !tx.isActive();
		if (own) {
			tx = session.beginTransaction();
		}
		try {
			session.saveOrUpdate(entity);
			if (own) {
				tx.commit();
			}
		} catch (RuntimeException e) {
			if (own) {
				tx.rollback();
			}
			// Rethrown after the rollback so the caller still sees the failure.
			throw e;
		}
	}

	public void delete(Object entity) {
		Session session = getSession();
		Transaction tx = session.getTransaction();
		boolean own = !tx.isActive();
		if (own) {
			tx = session.beginTransaction();
		}
		try {
			session.delete(entity);
			if (own) {
				tx.commit();
			}
		} catch (RuntimeException e) {
			if (own) {
				tx.rollback();
			}
			throw e;
		}
	}

	@SuppressWarnings("rawtypes")
	public List queryByHQL(String hql) {
		return getSession().createQuery(hql).list();
	}

	@SuppressWarnings("rawtypes")
	public List queryByHQLForPagination(String hql, int firstResult, int maxResults) {
		// firstResult is zero-based, e.g. page 3 with 20 rows per page is firstResult 40,
		// maxResults 20.
		return getSession().createQuery(hql).setFirstResult(firstResult).setMaxResults(maxResults).list();
	}

	public int queryCountByHQL(String hql) {
		// hql must return exactly one numeric value, such as a select count(*); a null result
		// would throw NullPointerException on intValue.
		return ((Number) getSession().createQuery(hql).uniqueResult()).intValue();
	}

	public Criteria createCriteria(Criterion... criterions) {
		Criteria criteria = getSession().createCriteria(entityClass);
		for (Criterion c : criterions) {
			criteria.add(c);
		}
		return criteria;
	}

	@SuppressWarnings("unchecked")
	public T findByUnique(String propertyName, Object value) {
		// Returns null when no row matches; Hibernate throws if more than one row matches.
		return (T) createCriteria(Restrictions.eq(propertyName, value)).uniqueResult();
	}

	/**
	 * True when no row holds the new value, or the value is unchanged from the old one.
	 */
	public boolean isPropertyUnique(String propertyName, Object newValue, Object oldValue) {
		if (newValue == null || newValue.equals(oldValue)) {
			return true;
		}
		return findByUnique(propertyName, newValue) == null;
	}
}
