/*
 * Resolves the item store directory on external storage and its .cache, .resources and .tmp
 * subdirectories, creating them on demand, and extracts zip archives into the resources tree. Each
 * public getter resolves the base directory again on every call, so no path is kept between calls.
 * unzip does not place entries under outputRoot directly. Instead it builds a URL-like key from
 * outputRoot and the entry name and lets EmoticonFileRepository.getFile map that key to a hashed
 * file under the resources directory.
 */
package com.kakao.digital_item.utils;

import android.os.Environment;

import com.kakao.base.application.ApplicationHelper;
import com.kakao.digital_item.utils.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

@SuppressWarnings("unused")
public final class DirectoryUtil {
    /**
     * Closes both streams whether or not the copy succeeds. A copy error is logged and rethrown
     * unchecked, and close errors are dropped.
     */
    private static void copyFile(final InputStream in, final OutputStream out) {
        try {
            IOUtils.copy(in, out);
        } catch (IOException e) {
            Logger.e(e);
            throw new IllegalStateException(e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (final IOException ignore) {
            }
        }
    }

    /**
     * The mkdirs result is ignored, so the returned directory can still be missing if creation
     * failed.
     */
    private static File createDirectoryIfNotExists(final File directory) {
        if (!directory.exists()) {
            //noinspection ResultOfMethodCallIgnored
            directory.mkdirs();
        }
        return directory;
    }

    public static File getCacheDirectory() {
        return createDirectoryIfNotExists(new File(getItemStoreDirectory(), ".cache"));
    }

    /**
     * Prefers <external storage>/Android/data/<package>/.emoticon_dir, but only if it already
     * exists; that folder is never created here. Otherwise, or if building that path throws, the
     * same folder name under ApplicationHelper's external storage data dir is created if needed
     * and returned.
     */
    private static File getItemStoreDirectory() {
        final String EXTERNAL_STORAGE_DATA_DIR = ".emoticon_dir";

        try {
            final String data_dir = String.format("%s/Android/data/%s",
                    Environment.getExternalStorageDirectory(),
                    ApplicationHelper.getInstance().getPackageName());

            final File file = new File(data_dir, EXTERNAL_STORAGE_DATA_DIR);
            if (file.exists()) {
                return file;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        createDirectoryIfNotExists(new File(ApplicationHelper.getInstance().getExternalStorageDataDir(), EXTERNAL_STORAGE_DATA_DIR));
        return new File(ApplicationHelper.getInstance().getExternalStorageDataDir(), EXTERNAL_STORAGE_DATA_DIR);
    }

    public static File getResourcesDirectory() {
        return createDirectoryIfNotExists(new File(getItemStoreDirectory(), ".resources"));
    }

    public static File getTempDirectory() {
        return createDirectoryIfNotExists(new File(getItemStoreDirectory(), ".tmp"));
    }

    public static boolean unzip(final String zipArchive, final String outputRoot) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipArchive);
            // Directory entries are skipped because the parent folder of each output file is made
            // as needed below.
            for (Enumeration<? extends ZipEntry> iterators = zipFile.entries(); iterators.hasMoreElements(); ) {
                final ZipEntry zipEntry = iterators.nextElement();

                if (zipEntry.isDirectory()) {
                    continue;
                }

                // Worked example: outputRoot "/x" and entry "img/a.png" give the key
                // "/x/img/a.png". Its file is resources/<last two chars of the key's
                // hashCode>/<MD5 of the key>, so the entry's own folders do not appear on disk.
                final String url = String.format("%s/%s", outputRoot, zipEntry.getName());
                final File file = EmoticonFileRepository.getFile(url);

                final File root = file.getParentFile();
                if (!root.exists()) {
                    root.mkdirs();
                    Logger.d("+++ [root] " + root.getAbsolutePath());
                }

                Logger.d("+++ [url] " + url);
                Logger.d("+++ [file] " + file.getAbsolutePath());

                // copyFile closes both streams. Its IllegalStateException, like any other failure,
                // lands in the catch below, which stops extraction and returns false while leaving
                // files already extracted in place.
                copyFile(zipFile.getInputStream(zipEntry), new FileOutputStream(file));
            }
        } catch (Exception e) {
            Logger.e(e);
            return false;
        } finally {
            // The archive is closed on both success and failure, and a close error does not change
            // the result.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (final IOException ignore) {
                }
            }
        }
        return true;
    }
}
