package com.talrolor.kaya.common.beans;

import java.text.ParseException;

/**
 * A time of day, written and read as hh:mm a (for example 09:30 AM).
 */
@SuppressWarnings("serial")
public class Time extends DateValue {

	public Time(String text) throws ParseException {
		// Only the time of day is parsed, so the date part is the epoch day in the default time
		// zone.
		super("hh:mm a", text);
	}

	/**
	 * Returns the java.sql.Time of this time of day.
	 */
	public java.sql.Time toSQLTime() {
		return new java.sql.Time(getTime());
	}
}
