/*
 * Exercises ThreadLocalServerContextManager and its contexts: one context per thread, one cached
 * connection per name, transactions started on the context, and close() ending connections so the
 * next request opens a new one. The connection managers map names to H2 in-memory databases that
 * DB_CLOSE_DELAY=-1 keeps alive after their last connection closes. Work runs through OnNewThread,
 * so each test starts with a thread that has no context yet.
 */
package com.talrolor.kaya.server.application;

import static org.junit.Assert.*;

import com.talrolor.kaya.server.OnNewThread;
import com.talrolor.kaya.server.application.impl.ThreadLocalServerContextManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Test;

public class ServerContextTest {

	/**
	 * A ResultSet starts before its first row, so next() must run before the single COUNT(*) value
	 * is read.
	 */
	private static int count(Connection conn) throws SQLException {
		ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM note");
		rs.next();
		return rs.getInt(1);
	}

	@Test
	public void oneContextPerThreadWithTransactionsOverNamedConnections() throws Exception {
		final ThreadLocalServerContextManager manager = new ThreadLocalServerContextManager();
		manager.setConnectionManager(name -> DriverManager.getConnection("jdbc:h2:mem:context_" + name + ";DB_CLOSE_DELAY=-1"));

		OnNewThread.run(() -> {
			ServerContext context = manager.getServerContext();
			assertSame(context, manager.getServerContext());
			// A nested run on another thread must get a different context.
			assertNotSame(context, OnNewThread.run(() -> manager.getServerContext()));

			Connection conn = context.getConnection("main");
			assertSame(conn, context.getConnection("main"));
			// The name is part of the URL here, so "other" is also a separate database.
			assertNotSame(conn, context.getConnection("other"));
			conn.createStatement().execute("CREATE TABLE note (text VARCHAR(20))");

			context.startTransaction();
			conn.createStatement().execute("INSERT INTO note VALUES ('dropped')");
			context.rollbackTransaction();
			// The rolled-back insert leaves the table empty.
			assertEquals(0, count(conn));

			context.startTransaction();
			conn.createStatement().execute("INSERT INTO note VALUES ('kept')");
			context.commitTransaction();
			// Committing puts the connection back into auto-commit mode.
			assertTrue(conn.getAutoCommit());

			context.close();
			assertTrue(conn.isClosed());
			Connection fresh = context.getConnection("main");
			assertNotSame(conn, fresh);
			// The committed row is still there after close, because DB_CLOSE_DELAY=-1 keeps the
			// in-memory database open with no connection.
			assertEquals(1, count(fresh));
			// Closes the context again to release the fresh connection.
			context.close();
			return null;
		});
	}

	@Test
	public void connectionOpenedInsideATransactionJoinsIt() throws Exception {
		final ThreadLocalServerContextManager manager = new ThreadLocalServerContextManager();
		// Every name maps to one database here; only the transaction state matters.
		manager.setConnectionManager(name -> DriverManager.getConnection("jdbc:h2:mem:joined;DB_CLOSE_DELAY=-1"));

		OnNewThread.run(() -> {
			ServerContext context = manager.getServerContext();
			context.startTransaction();
			Connection conn = context.getConnection("late");
			// A connection first asked for after startTransaction comes with auto-commit off, so
			// it joins the open transaction.
			assertFalse(conn.getAutoCommit());
			context.rollbackTransaction();
			assertTrue(conn.getAutoCommit());

			context.startTransaction();
			context.close();
			// Closing with a transaction still open leaves the next connection in auto-commit
			// mode.
			assertTrue(context.getConnection("late").getAutoCommit());
			context.close();
			return null;
		});
	}

	/**
	 * The manager must reject a context class it cannot hand a connection manager to.
	 */
	@Test(expected = RuntimeException.class)
	public void contextClassNeedsAConnectionManagerConstructorOrSetter() {
		new ThreadLocalServerContextManager(NoWayToTakeAConnectionManager.class);
	}

	/**
	 * Its only constructor takes a String, and it has no setter, so the manager has no way to pass
	 * a ConnectionManager.
	 */
	public static class NoWayToTakeAConnectionManager extends com.talrolor.kaya.server.application.impl.BaseServerContext {
		public NoWayToTakeAConnectionManager(String name) {
			super(null);
		}
	}
}
