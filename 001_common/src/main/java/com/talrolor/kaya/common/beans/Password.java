package com.talrolor.kaya.common.beans;

/**
 * A password as given; BeanUtil masks values of this type.
 */
@SuppressWarnings("serial")
public class Password extends TextValue {

	public Password(String password) {
		super(password);
	}

	public String getPassword() {
		// Returns the stored text unchanged; masking happens only in BeanUtil output.
		return getText();
	}
}
