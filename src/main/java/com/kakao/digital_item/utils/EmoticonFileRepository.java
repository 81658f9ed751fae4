/*
 * Maps a URL to a storage location: a subfolder named by the last two characters of the decimal
 * url.hashCode() and a file named by the URL's MD5 hex string.
 */
package com.kakao.digital_item.utils;

import java.io.File;

import org.apache.commons.lang.StringUtils;

public final class EmoticonFileRepository {
    public static String getDiskCacheFilePath(final String url) {
        // Blank input yields an empty path here but null from getFile.
        if (StringUtils.isBlank(url)) {
            return "";
        }

        final String key = String.valueOf(url.hashCode());
        // For hashCode -12345 the key is "-12345" and the folder is "45"; keys of one or two
        // characters, such as "7" or "-5", are used whole.
        final String keyDirectory = (key.length() > 2) ? File.separator + key.trim().substring(key.length() - 2) : File.separator + key;
        return "/" + keyDirectory + File.separator + MD5.toMD5String(url);
    }

    public static File getFile(final String url) {
        if (StringUtils.isBlank(url)) {
            return null;
        }

        final String key = String.valueOf(url.hashCode());
        final String keyDirectory = (key.length() > 2) ? File.separator + key.trim().substring(key.length() - 2) : File.separator + key;
        // Same scheme, rooted at the resources directory, which is created if missing.
        return new File(DirectoryUtil.getResourcesDirectory().getAbsolutePath() + keyDirectory + File.separator + MD5.toMD5String(url));
    }
}
