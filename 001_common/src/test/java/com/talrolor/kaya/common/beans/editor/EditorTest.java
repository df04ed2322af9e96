/*
 * Tests the property editors of the value types, and the several text forms those types accept.
 */
package com.talrolor.kaya.common.beans.editor;

import static org.junit.Assert.*;

import com.talrolor.kaya.common.beans.Day;
import com.talrolor.kaya.common.beans.Dollar;
import com.talrolor.kaya.common.beans.PhoneNumber;

import java.beans.PropertyEditor;

import org.junit.Test;

public class EditorTest {

	/**
	 * Accepted text must come back unchanged. Blank text must clear the value to null and give
	 * empty text. Each bad text must throw IllegalArgumentException.
	 */
	private static void assertRoundTrip(PropertyEditor editor, String text, String... badTexts) {
		editor.setAsText(text);
		assertEquals(text, editor.getAsText());

		editor.setAsText(" ");
		assertNull(editor.getValue());
		assertEquals("", editor.getAsText());

		for (String bad : badTexts) {
			try {
				editor.setAsText(bad);
				fail("accepted " + bad);
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void valueTypesRoundTripThroughTheirEditors() {
		// The refused days cover a day past the month's end, another layout, and trailing text
		// after a valid day, all of which the strict whole-text parse rejects.
		assertRoundTrip(new DayEditor(), "01/31/2026", "02/30/2026", "2026-01-31", "01/31/2026x");
		assertRoundTrip(new TimeEditor(), "09:30 AM", "13:30 PM", "09:30");
		assertRoundTrip(new DayAndTimeEditor(), "01/31/2026 09:30 PM", "01/31/2026", "01/32/2026 09:30 PM");
		// Comma groups must have three digits, so 12,34 is refused, and only one decimal point may
		// appear.
		assertRoundTrip(new DollarEditor(), "$1,234.56", "12,34", "$1.2.3", "abc");
		assertRoundTrip(new EmailEditor(), "ann@example.com", "ann", "ann@example", "a nn@example.com", "a@b@c.com");
		assertRoundTrip(new PhoneNumberEditor(), "(555) 123-4567", "555-1234", "555-123-45678", "555-ABC-4567");
	}

	@Test
	public void textIsReadInEachAcceptedForm() throws Exception {
		assertEquals("$1,234.56", new Dollar("1234.56").toString());
		// A plain -12 gains the dollar sign after the minus and two decimal places.
		assertEquals("-$12.00", new Dollar("-12").toString());
		assertEquals(new Dollar(1234.56), new Dollar("$1,234.56"));
		assertEquals("5551234567", new PhoneNumber("555.123.4567").getNumber());
		assertEquals(new PhoneNumber("(555) 123-4567"), new PhoneNumber("555 123 4567"));
		assertEquals("2026-01-31", new Day("01/31/2026").toSQLDate().toString());
	}
}
