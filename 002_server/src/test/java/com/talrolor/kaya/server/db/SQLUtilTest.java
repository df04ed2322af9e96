/*
 * Checks the SQLUtil.setValueWithNull overloads. Each binds one parameter and returns the next
 * index, so calls chain. One row gets a value for every type and a second row gets nulls. The rows
 * are then read back to check how each value was stored.
 */
package com.talrolor.kaya.server.db;

import static org.junit.Assert.*;

import com.talrolor.kaya.common.beans.Day;
import com.talrolor.kaya.common.beans.DayAndTime;
import com.talrolor.kaya.common.beans.Dollar;
import com.talrolor.kaya.common.beans.Email;
import com.talrolor.kaya.common.beans.Password;
import com.talrolor.kaya.common.beans.PhoneNumber;
import com.talrolor.kaya.common.beans.SocialSecurityNumber;
import com.talrolor.kaya.common.beans.Time;
import com.talrolor.kaya.common.beans.WebAddress;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

public class SQLUtilTest {

	@Test
	public void eachOverloadBindsAValueOrANullAndReturnsTheNextIndex() throws Exception {
		// An in-memory database without DB_CLOSE_DELAY lives only while this connection is open;
		// it is closed at the end.
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:sqlutil");
		conn.createStatement().execute("CREATE TABLE v (i INT, l BIGINT, f REAL, b BOOLEAN, d DATE, dt TIMESTAMP, t TIME,"
				+ " pw VARCHAR(20), ph VARCHAR(20), dol DOUBLE, em VARCHAR(40), web VARCHAR(40), ssn VARCHAR(20))");
		PreparedStatement stmt = conn.prepareStatement("INSERT INTO v VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

		DayAndTime at = new DayAndTime("01/31/2026 09:30 PM");
		// Starting at 1, thirteen calls that each add one end at 14.
		int i = SQLUtil.setValueWithNull(stmt, 1, 5);
		i = SQLUtil.setValueWithNull(stmt, i, 6L);
		i = SQLUtil.setValueWithNull(stmt, i, 1.5f);
		i = SQLUtil.setValueWithNull(stmt, i, true);
		i = SQLUtil.setValueWithNull(stmt, i, new Day("01/31/2026"));
		i = SQLUtil.setValueWithNull(stmt, i, at);
		i = SQLUtil.setValueWithNull(stmt, i, new Time("09:30 AM"));
		i = SQLUtil.setValueWithNull(stmt, i, new Password("secret"));
		i = SQLUtil.setValueWithNull(stmt, i, new PhoneNumber("(555) 123-4567"));
		i = SQLUtil.setValueWithNull(stmt, i, new Dollar(12.5));
		i = SQLUtil.setValueWithNull(stmt, i, new Email("ann@example.com"));
		i = SQLUtil.setValueWithNull(stmt, i, new WebAddress("http://example.com"));
		i = SQLUtil.setValueWithNull(stmt, i, new SocialSecurityNumber("123-45-6789"));
		assertEquals(14, i);
		stmt.executeUpdate();

		// The casts choose each typed overload; a bare null would be ambiguous among them.
		i = SQLUtil.setValueWithNull(stmt, 1, (Integer)null);
		i = SQLUtil.setValueWithNull(stmt, i, (Long)null);
		i = SQLUtil.setValueWithNull(stmt, i, (Float)null);
		i = SQLUtil.setValueWithNull(stmt, i, (Boolean)null);
		i = SQLUtil.setValueWithNull(stmt, i, (Day)null);
		i = SQLUtil.setValueWithNull(stmt, i, (DayAndTime)null);
		i = SQLUtil.setValueWithNull(stmt, i, (Time)null);
		i = SQLUtil.setValueWithNull(stmt, i, (Password)null);
		i = SQLUtil.setValueWithNull(stmt, i, (PhoneNumber)null);
		i = SQLUtil.setValueWithNull(stmt, i, (Dollar)null);
		i = SQLUtil.setValueWithNull(stmt, i, (Email)null);
		i = SQLUtil.setValueWithNull(stmt, i, (WebAddress)null);
		// The SSN's null is passed as an SSN holding null, not a null reference; a database NULL
		// is still expected.
		i = SQLUtil.setValueWithNull(stmt, i, new SocialSecurityNumber(null));
		assertEquals(14, i);
		stmt.executeUpdate();

		// NULLS LAST puts the row with i = 5 first and the all-null row second.
		ResultSet rs = conn.createStatement().executeQuery("SELECT * FROM v ORDER BY i NULLS LAST");
		rs.next();
		assertEquals(5, rs.getInt(1));
		assertEquals(6L, rs.getLong(2));
		assertEquals(1.5f, rs.getFloat(3), 0);
		assertTrue(rs.getBoolean(4));
		assertEquals("2026-01-31", rs.getDate(5).toString());
		// The timestamp is compared with the bean's own conversion rather than a written-out time.
		assertEquals(at.toSQLTimestamp(), rs.getTimestamp(6));
		// The Time bean is stored as SQL TIME 09:30:00.
		assertEquals("09:30:00", rs.getTime(7).toString());
		assertEquals("secret", rs.getString(8));
		// A phone number is stored as digits only: "(555) 123-4567" becomes "5551234567".
		assertEquals("5551234567", rs.getString(9));
		// Dollar is bound as the plain number 12.5.
		assertEquals(12.5, rs.getDouble(10), 0);
		assertEquals("ann@example.com", rs.getString(11));
		assertEquals("http://example.com", rs.getString(12));
		assertEquals("123-45-6789", rs.getString(13));
		rs.next();
		for (int column = 1; column <= 13; column++) {
			assertNull("column " + column, rs.getObject(column));
		}
		conn.close();
	}
}
