package com.talrolor.kaya.common.beans;

/**
 * A social security number as given, possibly null.
 */
@SuppressWarnings("serial")
public class SocialSecurityNumber extends TextValue {

	/**
	 * No checking or formatting; any text, or null, is kept.
	 */
	public SocialSecurityNumber(String number) {
		super(number);
	}

	public String getNumber() {
		return getText();
	}
}
