package com.kakao.emoticon.cache.module;

import com.kakao.emoticon.cache.DataCacheWriter;
import com.kakao.emoticon.cache.Key;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One folder of cached files, each named by the SHA-1 of its key. A file is written under a
 * temporary name and renamed when complete, so get() never returns a half-written file.
 */
public class DiskCache {
    private final File directory;

    DiskCache(File directory) {
        this.directory = directory;
    }

    private File fileOf(Key key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getCacheKey().getBytes(Charset.forName("UTF-8")));
            return new File(directory, String.format("%040x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public File get(Key key) {
        File file = fileOf(key);
        return file.isFile() ? file : null;
    }

    public void put(Key key, DataCacheWriter writer) throws IOException {
        File file = fileOf(key);
        File temp = new File(directory, file.getName() + ".tmp");
        try {
            writer.write(temp);
            if (!temp.renameTo(file)) {
                throw new IOException("cannot rename " + temp);
            }
        } finally {
            temp.delete();
        }
    }

    public void delete(Key key) {
        fileOf(key).delete();
    }
}
