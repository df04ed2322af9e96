/*
 * A User with no identity: id 0, the name Anonymous, the JVM default locale, and authorization
 * denied for every function code.
 */
package com.talrolor.kaya.server.application.impl;

import com.talrolor.kaya.server.application.User;

import java.util.Locale;

public class AnonymousUser implements User {

	@Override
	public Long getId() {
		return 0L;
	}

	@Override
	public String getUserName() {
		return "Anonymous";
	}

	@Override
	public Locale getLocale() {
		return Locale.getDefault();
	}

	@Override
	public boolean isUserAuthorized(String functionCode) {
		return false;
	}

}
