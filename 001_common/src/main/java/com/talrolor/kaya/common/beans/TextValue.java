package com.talrolor.kaya.common.beans;

import java.io.Serializable;
import java.util.Objects;

/**
 * Base of the value types that hold one text, possibly null; toString returns it. Equal by class
 * and text.
 */
@SuppressWarnings("serial")
abstract class TextValue implements Serializable {

	private final String text;

	TextValue(String text) {
		this.text = text;
	}

	String getText() {
		return this.text;
	}

	public String toString() {
		return this.text;
	}

	public boolean equals(Object o) {
		// Class must match, so a Password and a SocialSecurityNumber with the same text differ;
		// two null texts are equal.
		return o != null && o.getClass().equals(getClass()) && Objects.equals(((TextValue)o).text, this.text);
	}

	public int hashCode() {
		return Objects.hashCode(this.text);
	}
}
