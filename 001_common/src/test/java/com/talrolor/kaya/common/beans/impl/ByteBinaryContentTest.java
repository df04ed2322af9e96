/*
 * Tests that ByteBinaryContent reports the right length and streams the right bytes, both for a
 * byte array and for a file's contents.
 */
package com.talrolor.kaya.common.beans.impl;

import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ByteBinaryContentTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static void assertContent(String expected, ByteBinaryContent content) throws Exception {
		assertEquals(expected.length(), content.getLength());
		InputStream in = content.getInputStream();
		// One spare byte lets a longer stream read past the expected length, which the count check
		// would then catch.
		byte[] bytes = new byte[expected.length() + 1];
		assertEquals(expected.length(), in.read(bytes));
		assertEquals(expected, new String(bytes, 0, expected.length(), "UTF-8"));
	}

	@Test
	public void contentFromBytesAndFromFile() throws Exception {
		assertContent("hello", new ByteBinaryContent("hello".getBytes("UTF-8")));

		File file = folder.newFile("data.bin");
		Files.write(file.toPath(), "file content".getBytes("UTF-8"));
		assertContent("file content", new ByteBinaryContent(file));
	}
}
