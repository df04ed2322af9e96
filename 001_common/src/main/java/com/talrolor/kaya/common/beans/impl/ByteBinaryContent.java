package com.talrolor.kaya.common.beans.impl;

import com.talrolor.kaya.common.beans.BinaryContent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Binary data contained within a byte[]
 *
 */
public class ByteBinaryContent implements BinaryContent {

    /**
     * Null only if the byte[] constructor was given null, in which case getLength and
     * getInputStream throw NullPointerException.
     */
    private byte[] bytes;

    /**
     * Constructs this instance from the given byte array
     * 
     * @param bytes
     */
    public ByteBinaryContent(byte[] bytes) {
        // The array is kept as given, so later changes by the caller show through this instance.
        this.bytes = bytes;
    }

    /**
     * Constructs this instance from the contents of the given file.
     * 
     * @param source
     * @throws IOException
     */
    public ByteBinaryContent(File source) throws IOException {
        RandomAccessFile file = new RandomAccessFile(source, "r");
        try {
            FileChannel channel = file.getChannel();
            try {
                // The whole file is mapped; FileChannel.map rejects sizes above Integer.MAX_VALUE,
                // so files of 2 GB or more fail here.
                ByteBuffer mbb = channel.map(
                        FileChannel.MapMode.READ_ONLY, 0L, channel.size());
                // The mapping stays valid after the channel closes, so the copy below still works;
                // the finally block closes it again harmlessly.
                channel.close();
                // A mapped buffer has no backing array, so copy its contents out
                bytes = new byte[mbb.remaining()];
                mbb.get(bytes);
            } finally {
                try {
                    channel.close();
                } catch (Exception ex) {
                }
            }
        } finally {
            try {
                // Close failures are swallowed so they cannot hide an exception thrown while
                // reading.
                file.close();
            } catch (Exception ex) {
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.talrolor.kaya.common.beans.BinaryContent#getInputStream()
     */
    public InputStream getInputStream() throws IOException {
        // Each call returns a fresh stream positioned at the start of the same array.
        return new ByteArrayInputStream(bytes);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.talrolor.kaya.common.beans.BinaryContent#getLength()
     */
    public long getLength() {
        return bytes.length;
    }
}
