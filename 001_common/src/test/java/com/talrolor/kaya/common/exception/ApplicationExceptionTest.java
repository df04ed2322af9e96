/*
 * Tests cause lookup along an exception chain, and the message key and arguments that
 * ApplicationLogicException carries.
 */
package com.talrolor.kaya.common.exception;

import static org.junit.Assert.*;

import java.io.IOException;
import java.sql.SQLException;

import org.junit.Test;

public class ApplicationExceptionTest {

	@Test
	public void causesAreFoundAlongTheChain() {
		SQLException inner = new SQLException("inner");
		RuntimeException middle = new RuntimeException("middle", inner);
		ApplicationException e = new ApplicationLogicException("outer", "order.failed", new Object[] { 42 }, middle);

		assertTrue(e.causedBy(SQLException.class));
		// causedBy includes the exception itself, so the outer exception matches
		// ApplicationException.
		assertTrue(e.causedBy(ApplicationException.class));
		assertFalse(e.causedBy(IOException.class));
		assertSame(inner, e.getCause(SQLException.class));
		// getCause returns the first match from the outer end, so Exception yields the outer
		// exception, not an inner one.
		assertSame(e, e.getCause(Exception.class));
		assertSame(middle, e.getCause(RuntimeException.class));
		assertNull(e.getCause(IOException.class));
		assertEquals("order.failed", e.getMessageKey());
		assertArrayEquals(new Object[] { 42 }, e.getMessageArgs());
		// Without arguments, getMessageArgs gives an empty array, not null.
		assertEquals(0, new ApplicationException("plain").getMessageArgs().length);
	}
}
