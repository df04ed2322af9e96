/*
 * A thread-local manager preset to create BaseWebServerContext instances; getWebServerContext
 * casts the per-thread context to WebServerContext.
 */
package com.talrolor.kaya.server.application.impl;

import com.talrolor.kaya.server.application.WebServerContext;
import com.talrolor.kaya.server.application.WebServerContextManager;

public class ThreadLocalWebServerContextManager extends ThreadLocalServerContextManager implements WebServerContextManager {

	public ThreadLocalWebServerContextManager() {
		super(BaseWebServerContext.class);
	}

	@Override
	public WebServerContext getWebServerContext() {
		// Throws ClassCastException if setContextClass switched to a class that is not a
		// WebServerContext.
		return (WebServerContext) getServerContext();
	}
}
