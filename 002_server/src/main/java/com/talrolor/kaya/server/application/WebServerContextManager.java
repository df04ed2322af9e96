/*
 * A context manager that also hands out the web form of the server context.
 */
package com.talrolor.kaya.server.application;

public interface WebServerContextManager extends ServerContextManager {
	public WebServerContext getWebServerContext();
}
