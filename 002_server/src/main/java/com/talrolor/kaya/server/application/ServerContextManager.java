/*
 * Supplies the ServerContext that callers should use for the current work.
 */
package com.talrolor.kaya.server.application;

public interface ServerContextManager {
	public ServerContext getServerContext();
}
