/*
 * A reversible string-to-string transform; decode is expected to undo encode.
 */
package com.talrolor.kaya.server.cryptography;

import com.talrolor.kaya.common.exception.EncodingException;

public interface Encoder {

	public String encode(String str) throws EncodingException;

	public String decode(String str) throws EncodingException;
}
