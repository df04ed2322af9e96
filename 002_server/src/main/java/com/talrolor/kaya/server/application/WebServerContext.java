/*
 * Extends the server context with details of the current HTTP request: host name, URL, client
 * address, session id, last access time and cookies.
 */
package com.talrolor.kaya.server.application;

import com.talrolor.kaya.common.beans.DayAndTime;

import java.util.Map;

public interface WebServerContext extends ServerContext {

	public String getWebSiteDomainName();
	public String getRequestURL();
	public String getRequesterIPAddress();
	public String getSessionId();
	public DayAndTime getLastAccessTime(); // the time the session was last accessed
	public Map<String,String> getCookieVaues();
}
