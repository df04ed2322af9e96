/*
 * Per-request server state: the signed-in user, an authorization check, named JDBC connections,
 * and one transaction spanning all of them, released by close.
 */
package com.talrolor.kaya.server.application;

import java.sql.Connection;
import java.sql.SQLException;

public interface ServerContext {
	public User getUser();
	public void setUser(User user);
	public boolean isUserAuthorized(String functionCode);

	// provide connections
	public Connection getConnection(String name) throws SQLException;
	public void startTransaction() throws SQLException;
	public void commitTransaction() throws SQLException;
	public void rollbackTransaction() throws SQLException;

	public void close();
}
