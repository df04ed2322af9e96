/*
 * Tests DatabaseDumper against H2. It checks the report for two tables linked by a foreign key,
 * checks that every ResultSet opened through metadata gets closed, and checks that an unknown
 * driver class fails in the constructor. The closing check uses TrackingDriver, which wraps
 * connections and their metadata in dynamic proxies that record result sets.
 */
package com.talrolor.kaya.server.db;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

public class DatabaseDumperTest {

	/**
	 * Opens "jdbc:tracked:" URLs on H2 and keeps every result set that their metadata hands out.
	 */
	static class TrackingDriver implements Driver {
		/**
		 * Every ResultSet returned by a proxied call, in call order; read after the dump has
		 * finished.
		 */
		final List<ResultSet> results = new ArrayList<ResultSet>();

		public Connection connect(String url, Properties info) throws SQLException {
			// Returning null for a foreign URL lets DriverManager try other drivers; an accepted
			// URL is rewritten to jdbc:h2: so H2's own driver opens it.
			return acceptsURL(url) ? track(Connection.class, DriverManager.getConnection(url.replaceFirst("jdbc:tracked:", "jdbc:h2:"))) : null;
		}

		<T> T track(Class<T> type, Object target) {
			// Each call is forwarded to the real object. Returned metadata is wrapped again so
			// that its result sets are caught too. Result sets are recorded unwrapped, so isClosed
			// is asked of the real object.
			return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
				Object result = method.invoke(target, args);
				if (result instanceof DatabaseMetaData) {
					return track(DatabaseMetaData.class, result);
				}
				if (result instanceof ResultSet) {
					results.add((ResultSet)result);
				}
				return result;
			}));
		}

		public boolean acceptsURL(String url) {
			return url.startsWith("jdbc:tracked:");
		}

		public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
			return new DriverPropertyInfo[0];
		}

		public int getMajorVersion() {
			return 1;
		}

		public int getMinorVersion() {
			return 0;
		}

		public boolean jdbcCompliant() {
			return false;
		}

		public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
			throw new SQLFeatureNotSupportedException();
		}
	}

	@Test
	public void dumpsTablesColumnsKeysAndIndexes() throws Exception {
		// DB_CLOSE_DELAY=-1 lets the dumper's own connection see the tables created over this one.
		String url = "jdbc:h2:mem:dump;DB_CLOSE_DELAY=-1";
		Connection conn = DriverManager.getConnection(url);
		conn.createStatement().execute("CREATE TABLE customer (id INT PRIMARY KEY, name VARCHAR(40))");
		conn.createStatement().execute("CREATE TABLE orders (id INT PRIMARY KEY, customer_id INT, CONSTRAINT fk_customer FOREIGN KEY (customer_id) REFERENCES customer(id))");

		DatabaseDumper dumper = new DatabaseDumper("org.h2.Driver", url);
		dumper.connect();
		String product = dumper.getProductInfo();
		String schemas = dumper.getSchemaInfo();
		dumper.close();
		conn.close();

		assertTrue(product, product.startsWith("Product name:    H2"));
		// Cuts the report into the CUSTOMER section, from the schema header to the ORDERS table,
		// and the ORDERS section to the end; this relies on CUSTOMER being listed first.
		String customer = schemas.substring(schemas.indexOf("Schema: PUBLIC"), schemas.indexOf("\tTable: ORDERS"));
		String orders = schemas.substring(schemas.indexOf("\tTable: ORDERS"));
		// H2 reports the database name as catalog and upper-cases unquoted names; the link runs
		// from the foreign key column to the referenced key.
		String link = "DUMP.PUBLIC.ORDERS.CUSTOMER_ID -> DUMP.PUBLIC.CUSTOMER.ID";

		assertTrue(customer, customer.contains("\tTable: CUSTOMER\n\t\tColumns\n\t\t\tID INTEGER (32) NOT NULL\n\t\t\tNAME CHARACTER VARYING (40) NULL\n"));
		// "(1)" is the key's position; the primary key name that follows is generated by H2, so
		// only its opening is checked.
		assertTrue(customer, customer.contains("\t\tPrimary Keys\n\t\t\tID (1) ("));
		// Index names carry generated suffixes, so only the prefix is matched.
		assertTrue(customer, customer.contains("\t\tIndex Info\n\t\t\tID (PRIMARY_KEY_"));
		assertTrue(customer, customer.contains(") UNIQUE\n"));
		// An exported key is listed under the referenced table, followed by its constraint name.
		assertTrue(customer, customer.contains("\t\tExported Keys\n\t\t\t" + link + "\n\t\t\t\tFK_CUSTOMER -> "));
		assertTrue(orders, orders.contains("\t\t\tCUSTOMER_ID (FK_CUSTOMER_INDEX_"));
		// ORDERS exports nothing, so an empty Exported Keys heading comes straight before Imported
		// Keys.
		assertTrue(orders, orders.contains("\t\tExported Keys\n\t\tImported Keys\n\t\t\t" + link + "\n"));
	}

	@Test
	public void everyMetadataResultSetIsClosed() throws Exception {
		TrackingDriver driver = new TrackingDriver();
		DriverManager.registerDriver(driver);
		try {
			// The registered TrackingDriver takes this URL, and INIT creates a table on connect so
			// the dump has something to read.
			DatabaseDumper dumper = new DatabaseDumper("org.h2.Driver", "jdbc:tracked:mem:tracked;INIT=CREATE TABLE item (id INT PRIMARY KEY)");
			dumper.connect();
			dumper.getSchemaInfo();
			// More than seven results show the dump really ran its metadata queries, so the loop
			// below is not checking an empty list.
			assertTrue(driver.results.size() > 7);
			for (ResultSet rs : driver.results) {
				assertTrue(rs.isClosed());
			}
			dumper.close();
		} finally {
			// DriverManager is JVM-wide, so the driver is removed even when an assertion fails.
			DriverManager.deregisterDriver(driver);
		}
	}

	@Test(expected = ClassNotFoundException.class)
	public void unknownDriverFailsAtConstruction() throws Exception {
		// The driver class is looked up in the constructor, before connect is ever called.
		new DatabaseDumper("no.such.Driver", "jdbc:none");
	}
}
