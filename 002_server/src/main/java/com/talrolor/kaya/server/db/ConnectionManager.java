package com.talrolor.kaya.server.db;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Hands out JDBC connections by name. The application that uses the library supplies its own, for
 * example over DriverManager or a DataSource.
 */
public interface ConnectionManager {
	/**
	 * Test and example implementations open a new connection per call; ServerContext keeps one per
	 * name.
	 */
	public Connection getConnection(String name) throws SQLException;
}
