/*
 * A Base64 encoder over the platform default charset. null passes through unchanged in both
 * directions, and decode reverses encode when both run with the same default.
 */
package com.talrolor.kaya.server.cryptography;

import org.apache.commons.codec.binary.Base64;

public class GenericEncoder implements Encoder {

	@Override
	public String encode(final String str) {
		if (str == null) {
			return null;
		}
		return Base64.encodeBase64String(str.getBytes());
	}

	@Override
	public String decode(final String str) {
		if (str == null) {
			return null;
		}
		return new String(Base64.decodeBase64(str));
	}
}
