package com.talrolor.kaya.common.beans;

import java.sql.Timestamp;
import java.text.ParseException;

/**
 * A day and a time of day, written and read as MM/dd/yyyy hh:mm a.
 */
@SuppressWarnings("serial")
public class DayAndTime extends DateValue {

	/**
	 * hh is the 1 to 12 hour, so the AM/PM marker is required, and 13:30 PM is refused.
	 */
	private static final String PATTERN = "MM/dd/yyyy hh:mm a";

	public DayAndTime(String text) throws ParseException {
		super(PATTERN, text);
	}

	/**
	 * The instant given in milliseconds since the epoch.
	 */
	public DayAndTime(long millis) {
		super(PATTERN, millis);
	}

	/**
	 * Returns the java.sql.Timestamp of this instant.
	 */
	public Timestamp toSQLTimestamp() {
		return new Timestamp(getTime());
	}
}
