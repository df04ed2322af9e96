/*
 * Holds one e-mail address that is checked against a pattern before the base constructor runs, so
 * refused text throws ParseException.
 */
package com.talrolor.kaya.common.beans;

import java.text.ParseException;
import java.util.regex.Pattern;

/**
 * One e-mail address, local@domain.tld without spaces; toString is the address.
 */
@SuppressWarnings("serial")
public class Email extends TextValue {

	/**
	 * Exactly one @. The part after it needs a dot and a final label without dots.
	 */
	private static final Pattern ADDRESS = Pattern.compile("[^\\s@]+@[^\\s@]+\\.[^\\s@.]+");

	public Email(String address) throws ParseException {
		super(check(address));
	}

	private static String check(String address) throws ParseException {
		if (!ADDRESS.matcher(address).matches()) {
			throw new ParseException("'" + address + "' is not an e-mail address", 0);
		}
		return address;
	}
}
