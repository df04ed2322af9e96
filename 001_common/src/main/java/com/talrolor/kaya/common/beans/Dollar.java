package com.talrolor.kaya.common.beans;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * An amount of money, written in US currency form with cents ($1,234.56, -$12.00).
 */
@SuppressWarnings("serial")
public class Dollar implements Serializable {

	/**
	 * An optional minus and dollar sign, digits with or without thousands commas, optional
	 * decimals.
	 */
	private static final Pattern AMOUNT = Pattern.compile("-?\\$?(\\d{1,3}(,\\d{3})+|\\d+)(\\.\\d+)?");

	private final double value;

	public Dollar(double value) {
		this.value = value;
	}

	/**
	 * Reads $1,234.56, 1234.56 or -12; other text is refused.
	 */
	public Dollar(String text) throws ParseException {
		// Commas must group by threes, so 12,34 and $1.2.3 fail here before any parsing.
		if (!AMOUNT.matcher(text).matches()) {
			throw new ParseException("'" + text + "' is not a dollar amount", 0);
		}
		// With the dollar sign and commas removed, $1,234.56 parses as 1234.56 and -$12 as -12.
		this.value = Double.parseDouble(text.replace("$", "").replace(",", ""));
	}

	public double getDollarValue() {
		return this.value;
	}

	public String toString() {
		// Always two decimals with US grouping, whatever the default locale; negatives print as
		// -$12.00.
		return new DecimalFormat("$#,##0.00;-$#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(this.value);
	}

	public boolean equals(Object o) {
		return o instanceof Dollar && Double.compare(((Dollar)o).value, this.value) == 0;
	}

	public int hashCode() {
		return Double.valueOf(this.value).hashCode();
	}
}
