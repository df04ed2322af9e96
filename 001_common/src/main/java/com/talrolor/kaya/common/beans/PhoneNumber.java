package com.talrolor.kaya.common.beans;

import java.text.ParseException;

/**
 * A ten digit phone number. Spaces, dashes, dots and parentheses are ignored when read; toString
 * gives (555) 123-4567.
 */
@SuppressWarnings("serial")
public class PhoneNumber extends TextValue {

	public PhoneNumber(String text) throws ParseException {
		super(digits(text));
	}

	private static String digits(String text) throws ParseException {
		// Only separators are removed; letters stay, so 555-ABC-4567 fails the ten digit check.
		String digits = text.replaceAll("[\\s\\-.()]", "");
		if (!digits.matches("\\d{10}")) {
			throw new ParseException("'" + text + "' is not a ten digit phone number", 0);
		}
		return digits;
	}

	/**
	 * Returns the ten digits.
	 */
	public String getNumber() {
		return getText();
	}

	public String toString() {
		String number = getText();
		// The constructor ensures exactly ten digits, so these offsets always exist.
		return "(" + number.substring(0, 3) + ") " + number.substring(3, 6) + "-" + number.substring(6);
	}
}
