package com.talrolor.kaya.common.beans;

import java.io.IOException;
import java.io.InputStream;

/**
 * Binary data that can be read as a stream and has a known length.
 */
public interface BinaryContent {
	/**
	 * Returns a stream over the content.
	 */
	public InputStream getInputStream() throws IOException;

	/**
	 * Returns the content's length in bytes.
	 */
	public long getLength();
}
