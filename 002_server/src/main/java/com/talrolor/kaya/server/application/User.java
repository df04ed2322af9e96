/*
 * A serializable user identity with an id, a name, a locale and a per-function-code authorization
 * check.
 */
package com.talrolor.kaya.server.application;

import java.io.Serializable;
import java.util.Locale;

public interface User extends Serializable {
	public Long getId();

	public String getUserName();

	public Locale getLocale();

	public boolean isUserAuthorized(String functionCode);
}
