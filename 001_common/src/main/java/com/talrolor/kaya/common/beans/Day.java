package com.talrolor.kaya.common.beans;

import java.text.ParseException;

/**
 * A calendar day, written and read as MM/dd/yyyy.
 */
@SuppressWarnings("serial")
public class Day extends DateValue {

	public Day(String text) throws ParseException {
		// Parsed at midnight in the default time zone, so toSQLDate gives that day.
		super("MM/dd/yyyy", text);
	}

	/**
	 * Returns the java.sql.Date of this day.
	 */
	public java.sql.Date toSQLDate() {
		return new java.sql.Date(getTime());
	}
}
