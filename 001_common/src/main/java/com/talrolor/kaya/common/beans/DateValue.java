package com.talrolor.kaya.common.beans;

import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the day and time value types: an instant written and read with one fixed US pattern, so
 * toString gives the text that the String constructor parses. Equal by class and instant.
 */
@SuppressWarnings("serial")
abstract class DateValue implements Serializable {

	//==========================================
	// Fields
	//==========================================
	private final String pattern;
	private final long time;

	//==========================================
	// Constructors
	//==========================================
	/**
	 * Reads the whole text strictly with the pattern.
	 */
	DateValue(String pattern, String text) throws ParseException {
		this.pattern = pattern;
		ParsePosition position = new ParsePosition(0);
		Date date = getFormat().parse(text, position);
		// A null date means no match at all; an index short of the end means trailing text, such
		// as 01/31/2026x, which parse alone would accept.
		if (date == null || position.getIndex() != text.length()) {
			// The error index is -1 when parsing stopped without error, so the larger of the two
			// gives the offset.
			throw new ParseException("'" + text + "' does not match " + pattern, Math.max(position.getErrorIndex(), position.getIndex()));
		}
		this.time = date.getTime();
	}

	DateValue(String pattern, long time) {
		this.pattern = pattern;
		this.time = time;
	}

	//==========================================
	// Methods
	//==========================================
	private SimpleDateFormat getFormat() {
		// SimpleDateFormat is not thread-safe, so each call builds its own.
		SimpleDateFormat format = new SimpleDateFormat(this.pattern, Locale.US);
		// Strict parsing refuses 02/30/2026 or 13:30 PM instead of rolling them over.
		format.setLenient(false);
		return format;
	}

	long getTime() {
		return this.time;
	}

	public String toString() {
		return getFormat().format(new Date(this.time));
	}

	public boolean equals(Object o) {
		return o != null && o.getClass().equals(getClass()) && ((DateValue)o).time == this.time;
	}

	public int hashCode() {
		return (int)(this.time ^ (this.time >>> 32));
	}
}
