package com.talrolor.kaya.common.beans;

/**
 * A web address as given; toString returns it.
 */
@SuppressWarnings("serial")
public class WebAddress extends TextValue {

	/**
	 * Neither checked nor normalised; any text, including null, is kept.
	 */
	public WebAddress(String address) {
		super(address);
	}
}
