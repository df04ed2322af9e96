/*
 * Builds a ThreadLocalServerContextManager that opens H2 in-memory databases named after the
 * requested connection. It exposes OrderLogicImpl through a LogicInvocationHandler proxy.
 * saveOrders creates an orders table, inserts two rows in one transaction and returns them as
 * DBSearchResults mapped row by row into maps. main then prices each row with an
 * ExpressionCalculator formula and closes the thread's context.
 */
package com.talrolor.kaya.example;

import com.talrolor.kaya.common.beans.Day;
import com.talrolor.kaya.common.beans.Dollar;
import com.talrolor.kaya.common.exception.ApplicationException;
import com.talrolor.kaya.common.scripting.expressionoasis.ExpressionCalculator;
import com.talrolor.kaya.common.search.DBSearchResults;
import com.talrolor.kaya.common.search.SearchResults;
import com.talrolor.kaya.server.application.ServerContext;
import com.talrolor.kaya.server.application.ServerContextManager;
import com.talrolor.kaya.server.application.impl.ThreadLocalServerContextManager;
import com.talrolor.kaya.server.db.SQLUtil;
import com.talrolor.kaya.server.manager.LogicInvocationHandler;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sets the library going: a server context over an in-memory H2 database, logic called through a
 * proxy, rows bound with SQLUtil and read back as search results, and a formula over them.
 */
public class Example {

	/**
	 * The logic that the proxy offers.
	 */
	public interface OrderLogic {
		public SearchResults<Map<String, Object>> saveOrders() throws ApplicationException;
	}

	public static class OrderLogicImpl implements OrderLogic {
		/**
		 * The same manager the handler was built with, so the logic works in the calling thread's
		 * context.
		 */
		private final ServerContextManager serverContextManager;

		public OrderLogicImpl(ServerContextManager serverContextManager) {
			this.serverContextManager = serverContextManager;
		}

		public SearchResults<Map<String, Object>> saveOrders() throws ApplicationException {
			try {
				ServerContext context = serverContextManager.getServerContext();
				// The transaction starts before the connection is fetched; a connection opened
				// during a transaction joins it with auto-commit off.
				context.startTransaction();
				Connection conn = context.getConnection("shop");
				// Without DB_CLOSE_DELAY, the "shop" database lasts only while a connection to it
				// is open.
				conn.createStatement().execute("CREATE TABLE orders (item VARCHAR(20), price DOUBLE, qty INT, shipped DATE)");
				PreparedStatement stmt = conn.prepareStatement("INSERT INTO orders VALUES (?, ?, ?, ?)");
				insert(stmt, "pen", new Dollar("$1.50"), 4, new Day("01/31/2026"));
				// "ink" has no ship date; a null Day is bound as SQL NULL.
				insert(stmt, "ink", new Dollar("12"), 2, null);
				context.commitTransaction();
				System.out.println("Inserted 2 orders in one transaction");

				// The query runs after the commit; the lambda turns each row into a map keyed by
				// column name.
				return new DBSearchResults<Map<String, Object>>(
						conn.createStatement().executeQuery("SELECT item, price, qty, shipped FROM orders ORDER BY item"),
						rs -> {
							Map<String, Object> row = new HashMap<String, Object>();
							row.put("item", rs.getString(1));
							row.put("price", rs.getDouble(2));
							row.put("qty", rs.getInt(3));
							// getDate gives null for the NULL ship date of "ink".
							row.put("shipped", rs.getDate(4));
							return row;
						});
			} catch (Exception e) {
				// Any failure, from SQL or from parsing a bean, becomes ApplicationException, the
				// only checked exception the interface declares.
				throw new ApplicationException("Unable to save the orders", e);
			}
		}

		/**
		 * Column 1 is set directly; setValueWithNull returns the next index, so price, qty and
		 * shipped land in columns 2, 3 and 4.
		 */
		private void insert(PreparedStatement stmt, String item, Dollar price, Integer qty, Day shipped) throws SQLException {
			stmt.setString(1, item);
			int index = SQLUtil.setValueWithNull(stmt, 2, price);
			index = SQLUtil.setValueWithNull(stmt, index, qty);
			SQLUtil.setValueWithNull(stmt, index, shipped);
			stmt.executeUpdate();
		}
	}

	public static void main(String[] args) throws Exception {
		ThreadLocalServerContextManager manager = new ThreadLocalServerContextManager();
		// The connection name becomes the database name: "shop" gives jdbc:h2:mem:shop.
		manager.setConnectionManager(name -> DriverManager.getConnection("jdbc:h2:mem:" + name));

		LogicInvocationHandler handler = new LogicInvocationHandler(manager);
		handler.addLogic(new OrderLogicImpl(manager));
		OrderLogic logic = (OrderLogic) Proxy.newProxyInstance(Example.class.getClassLoader(), new Class<?>[] { OrderLogic.class }, handler);

		SearchResults<Map<String, Object>> orders = logic.saveOrders();
		System.out.println("Read back " + orders.getTotalItems() + " orders on " + orders.getPageCount() + " page");

		ExpressionCalculator calculator = new ExpressionCalculator();
		for (Map<String, Object> row : orders.getItems()) {
			// The row map supplies the formula's variables; ordered by item, ink gives 12 × 2 = 24
			// and pen gives 1.50 × 4 = 6.
			Dollar total = calculator.evaluateDollar("price * qty", row);
			System.out.println(row.get("item") + ": price * qty = " + total + ", shipped " + row.get("shipped"));
		}

		// Closing the thread's context closes its connections, and with them the "shop" database
		// is gone.
		manager.getServerContext().close();
		System.out.println("Server context closed");
	}
}
