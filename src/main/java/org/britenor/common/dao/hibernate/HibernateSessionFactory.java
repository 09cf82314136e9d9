package org.britenor.common.dao.hibernate;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Scanner;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * One SessionFactory built from hibernate.cfg.xml, and one Session per thread.
 */
public class HibernateSessionFactory {
	private static final ThreadLocal<Session> threadLocal = new ThreadLocal<Session>();
	private static SessionFactory sessionFactory;

	private HibernateSessionFactory() {
	}

	private static synchronized SessionFactory getSessionFactory() {
		if (sessionFactory == null) {
			sessionFactory = new Configuration().configure("/hibernate.cfg.xml").buildSessionFactory();
			// Called inside the synchronized null check, so seed.sql runs once per JVM, before any
			// caller receives the factory.
			loadSeed();
		}
		return sessionFactory;
	}

	/**
	 * Runs seed.sql once the schema is up to date; its statements are INSERT IGNORE, so a second
	 * start changes nothing.
	 */
	@SuppressWarnings("deprecation")
	private static void loadSeed() {
		InputStream in = HibernateSessionFactory.class.getResourceAsStream("/seed.sql");
		if (in == null) {
			return;
		}
		Session session = sessionFactory.openSession();
		try {
			Connection conn = session.connection();
			Statement st = conn.createStatement();
			// Statements are split at a semicolon followed by a line break, so each statement must
			// end with ";" at the end of its line.
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter(";\\s*\\n");
			while (scanner.hasNext()) {
				// Whole-line "--" comments are removed before the empty check, so a chunk holding
				// only comments is skipped.
				String sql = scanner.next().replaceAll("(?m)^\\s*--.*$", "").trim();
				if (sql.length() > 0) {
					st.execute(sql);
				}
			}
			st.close();
			conn.commit();
		} catch (Exception e) {
			throw new RuntimeException("seed.sql failed", e);
		} finally {
			session.close();
		}
	}

	public static Session getSession() {
		Session session = threadLocal.get();
		// A session closed elsewhere is replaced rather than returned.
		if (session == null || !session.isOpen()) {
			session = getSessionFactory().openSession();
			threadLocal.set(session);
		}
		return session;
	}

	public static void closeSession() {
		Session session = threadLocal.get();
		// Cleared first, so the thread never keeps the session even if rollback or close throws.
		threadLocal.set(null);
		if (session != null && session.isOpen()) {
			// work left uncommitted (a business that returns after beginTransaction) must not stay on the pooled connection
			if (session.getTransaction().isActive()) {
				session.getTransaction().rollback();
			}
			session.close();
		}
	}
}
