/*
 * Tests ExpressionCalculator over variable maps. It covers arithmetic and functions, the
 * conversion done by each typed evaluate method, operator precedence with number types, and that
 * malformed formulas raise ApplicationException.
 */
package com.talrolor.kaya.common.scripting.expressionoasis;

import static org.junit.Assert.*;

import com.talrolor.kaya.common.beans.Dollar;
import com.talrolor.kaya.common.exception.ApplicationException;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ExpressionCalculatorTest {

	private final ExpressionCalculator calculator = new ExpressionCalculator();

	/**
	 * Builds a map from alternating name and value arguments, so the count must be even.
	 */
	private static Map<String, Object> vars(Object... pairs) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String)pairs[i], pairs[i + 1]);
		}
		return map;
	}

	@Test
	public void evaluatesFormulasOverVariables() throws ApplicationException {
		assertEquals(Integer.valueOf(13), calculator.evaluateInteger("price * qty + 1", vars("price", 3, "qty", 4)));
		// status is absent from the map, yet it is expected to compare equal to empty text.
		assertTrue(calculator.evaluateBoolean("length(name) == 3 && status == ''", vars("name", "Ann")));
		// substring takes a zero-based start and an optional end: from 1 it gives the last two
		// letters, and 0 to 2 gives the first two.
		assertEquals("nn", calculator.evaluateString("substring(name, 1)", vars("name", "Ann")));
		assertEquals("An", calculator.evaluateString("substring(name, 0, 2)", vars("name", "Ann")));
		// setEquals compares comma-separated lists regardless of their order.
		assertTrue(calculator.evaluateBoolean("setEquals(a, 'b,a')", vars("a", "a,b")));
		// A Dollar times an integer gives a Dollar: 1.5 * 4 = 6.0.
		assertEquals(new Dollar(6.0), calculator.evaluateDollar("price * qty", vars("price", new Dollar(1.5), "qty", 4)));
		assertEquals(Float.valueOf(1.5f), calculator.evaluateFloat("price / 2", vars("price", 3.0f)));
	}

	@Test
	public void conversionsOfEachEvaluateMethod() throws ApplicationException {
		// An unknown name gives null from each typed method except evaluateString, which gives
		// empty text.
		assertNull(calculator.evaluateInteger("missing", vars()));
		assertNull(calculator.evaluateFloat("missing", vars()));
		assertNull(calculator.evaluateDollar("missing", vars()));
		assertNull(calculator.evaluateBoolean("missing", vars()));
		assertEquals("", calculator.evaluateString("missing", vars()));
		// Integer conversion truncates 3.9 to 3 and also parses quoted digits.
		assertEquals(Integer.valueOf(3), calculator.evaluateInteger("3.9", vars()));
		assertEquals(Integer.valueOf(42), calculator.evaluateInteger("'42'", vars()));
		assertEquals(new Dollar(12), calculator.evaluateDollar("12", vars()));
		// Text that is not a boolean converts to false.
		assertEquals(Boolean.FALSE, calculator.evaluateBoolean("'yes'", vars()));
		assertEquals("7", calculator.evaluateString("3 + 4", vars()));
	}

	@Test
	public void operatorsFollowPrecedenceAndKeepWholeNumbers() throws ApplicationException {
		assertEquals(14L, calculator.evaluateObject("2 + 3 * 4", vars()));
		assertEquals(20L, calculator.evaluateObject("(2 + 3) * 4", vars()));
		// Whole-number operands stay Long, so 7 / 2 is 3. A decimal operand gives 3.5 instead.
		assertEquals(3L, calculator.evaluateObject("7 / 2", vars()));
		assertEquals(3.5, calculator.evaluateObject("7.0 / 2", vars()));
		// The remainder takes the left operand's sign, giving -1.
		assertEquals(-1L, calculator.evaluateObject("-3 % 2", vars()));
		assertEquals("a1", calculator.evaluateObject("'a' + 1", vars()));
		// && binds tighter than ||, and 2 >= 2.0 compares a whole number with a decimal.
		assertEquals(true, calculator.evaluateObject("!(1 < 2) || 2 >= 2.0 && 'b' > 'a' && 1 != 2", vars()));
		// -12.5 * 0.0 is negative zero, which must equal 0 and not be below 0.
		assertEquals(true, calculator.evaluateObject("balance * rate == 0 && !(balance * rate < 0)", vars("balance", -12.5, "rate", 0.0)));
	}

	@Test
	public void badFormulasGiveApplicationException() {
		// Each formula fails in its own way: a dangling operator, an open parenthesis, an unknown
		// function, mixed types, a bad negation, division by zero, an unclosed quote, a single =,
		// a wrong argument type, or an oversized literal.
		String[] formulas = { "1 +", "(1", "unknown(1)", "1 + true", "-'a'", "1 / 0", "'open", "1 = 1", "substring(1, 2)", "qty + 99999999999999999999" };
		for (String formula : formulas) {
			try {
				calculator.evaluateObject(formula, vars());
				fail("evaluated " + formula);
			} catch (ApplicationException expected) {
				// The message must name a position, except for the substring case.
				assertTrue(expected.getMessage(), expected.getMessage().contains("position") || formula.startsWith("substring"));
			}
		}
		try {
			// Quoted decimal text cannot become an Integer, and the NumberFormatException is kept
			// as the cause.
			calculator.evaluateInteger("'3.5'", vars());
			fail("converted '3.5'");
		} catch (ApplicationException expected) {
			assertTrue(expected.getCause() instanceof NumberFormatException);
		}
	}
}
