/*
 * Binds a server context to one servlet request and response; setRequest must supply the request
 * before any request-backed method is called. The user is kept both in the base field and in the
 * HTTP session under the attribute user. That lets it survive across requests of the same session,
 * while the field acts as a per-request cache.
 */
package com.talrolor.kaya.server.application.impl;

import com.talrolor.kaya.common.beans.DayAndTime;
import com.talrolor.kaya.server.application.User;
import com.talrolor.kaya.server.application.WebServerContext;
import com.talrolor.kaya.server.db.ConnectionManager;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BaseWebServerContext extends BaseServerContext implements WebServerContext {
	private HttpServletRequest request;
	private HttpServletResponse response;
	private boolean newSession;

	@Override
	public User getUser() {
		User user = super.getUser();
		if (user == null) {
			// getSession() creates a session if none exists; a user found there is cached via
			// setUser, which also writes it back to the session.
			user = (User) request.getSession().getAttribute("user");
			if (user != null) {
				setUser(user);
			}
		}
		return user;
	}

	@Override
	public void setUser(final User user) {
		if (user == null) {
			request.getSession().removeAttribute("user");
		} else {
			request.getSession().setAttribute("user", user);
		}
		super.setUser(user);
	}

	public BaseWebServerContext(final ConnectionManager connectionManager) {
		super(connectionManager);
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(final HttpServletRequest request) {
		this.request = request;
		// The context is reused by later requests on this thread, so the cached user is forgotten
		// and getUser reads it from this request's session.
		super.setUser(null);
		// Recorded when setRequest runs, before getUser or setUser can create a session; true
		// means no session existed yet for this request.
		newSession = request.getSession(false) == null;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public void setResponse(final HttpServletResponse response) {
		this.response = response;
	}

	@Override
	public String getWebSiteDomainName() {
		return request.getServerName();
	}

	@Override
	public String getRequestURL() {
		return request.getRequestURL().toString();
	}

	@Override
	public String getRequesterIPAddress() {
		return request.getRemoteAddr();
	}

	@Override
	public String getSessionId() {
		return request.getSession().getId();
	}

	@Override
	public DayAndTime getLastAccessTime() {
		// A session that did not exist when the request arrived has no earlier access to report,
		// so null is returned.
		if (newSession) {
			return null;
		}
		return new DayAndTime(request.getSession().getLastAccessedTime());
	}

	@Override
	public Map<String, String> getCookieVaues() {
		final Map<String, String> cookieValues = new HashMap<String, String>();
		final Cookie[] cookies = request.getCookies();
		// the request has no cookie array when the client sent none
		if (cookies == null) {
			return cookieValues;
		}
		for (final Cookie cookie : cookies) {
			cookieValues.put(cookie.getName(), cookie.getValue());
		}
		return cookieValues;
	}
}
