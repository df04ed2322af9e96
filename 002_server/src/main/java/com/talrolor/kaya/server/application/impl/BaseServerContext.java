/*
 * Keeps the current user and a cache of JDBC connections keyed by name, each opened on demand
 * through a ConnectionManager. One autoCommit flag is shared by all cached connections and is also
 * applied to connections opened later, so a getConnection after startTransaction still joins the
 * transaction. commitTransaction or rollbackTransaction ends the transaction on every cached
 * connection and restores auto-commit. close closes all the connections and forgets them.
 */
package com.talrolor.kaya.server.application.impl;

import com.talrolor.kaya.server.application.ServerContext;
import com.talrolor.kaya.server.application.User;
import com.talrolor.kaya.server.db.ConnectionManager;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseServerContext implements ServerContext {
	private Logger logger = LoggerFactory.getLogger(getClass());
	private ConnectionManager connectionManager;
	private Map<String,Connection> connections = new HashMap<String,Connection>();
	private User user;
	private boolean autoCommit = true;

	public BaseServerContext(ConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
		logger.debug("New BaseServerContext created");
	}

	@Override
	public User getUser() {
		return user;
	}

	@Override
	public void setUser(final User user) {
		this.user = user;
	}

	@Override
	public boolean isUserAuthorized(final String functionCode) {
		// With no user set, every function code is denied.
		return user == null ? false : user.isUserAuthorized(functionCode);
	}

	// provide connections
	@Override
	public Connection getConnection(final String name) throws SQLException {
		// The same name returns the same Connection until close, so work in one context shares one
		// transaction per database name.
		Connection conn = connections.get(name);
		if (conn == null) {
			conn = connectionManager.getConnection(name);
			conn.setAutoCommit(autoCommit);
			connections.put(name, conn);
		}
		return conn;
	}

	@Override
	public void startTransaction() throws SQLException {
		// set all to auto commit false
		// store flag to say new connections should be created with autocommit=false
		for (final Connection conn : connections.values()) {
			conn.setAutoCommit(false);
		}
		autoCommit = false;
	}

	@Override
	public void commitTransaction() throws SQLException {
		// An SQLException from one connection stops the loop: connections before it are committed,
		// later ones are not, and the flag stays false.
		for (final Connection conn : connections.values()) {
			conn.commit();
			conn.setAutoCommit(true);
		}
		autoCommit = true;
	}

	@Override
	public void rollbackTransaction() throws SQLException {
		for (final Connection conn : connections.values()) {
			conn.rollback();
			conn.setAutoCommit(true);
		}
		autoCommit = true;
	}

	@Override
	public void close() {
		for (final Connection conn : connections.values()) {
			// Failures are only logged, so the remaining connections still get closed.
			try {
				conn.close();
			} catch (final Exception e) {
				// ignore
				logger.debug("Error closing connection", e);
			}
		}
		// Clearing lets a later getConnection open fresh connections instead of returning closed
		// ones, which start in auto-commit mode again.
		connections.clear();
		autoCommit = true;
	}
}
