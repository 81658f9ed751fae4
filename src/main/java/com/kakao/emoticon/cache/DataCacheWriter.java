/*
 * Copies an input stream into a file in 8 KB chunks, then closes both the file and the input
 * stream, even when a read or write fails.
 */
package com.kakao.emoticon.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a stream into a cache file, then closes the stream.
 */
public class DataCacheWriter {
    private final InputStream inputStream;

    public DataCacheWriter(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public void write(File file) throws IOException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            if (out != null) {
                out.close();
            }
            // The input stream is always closed here, so each writer can fill only one file.
            inputStream.close();
        }
    }
}
