/*
 * Sets a default parameter encoding, runs the rest of the chain, then closes the thread's
 * Hibernate session even if the chain throws, so views rendered within the chain can still load
 * lazy data.
 */
package org.britenor.common.web.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.britenor.common.dao.hibernate.HibernateSessionFactory;

/**
 * Reads request parameters as UTF-8 and closes the thread's Hibernate session when the request ends.
 */
public class HibernateSessionFilter implements Filter {

	public void init(FilterConfig config) throws ServletException {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		// Applies only when the client named no charset, and has effect only before any parameter
		// has been read.
		if (request.getCharacterEncoding() == null) {
			request.setCharacterEncoding("UTF-8");
		}
		try {
			chain.doFilter(request, response);
		} finally {
			HibernateSessionFactory.closeSession();
		}
	}

	public void destroy() {
	}
}
