package com.kakao.base.util;

import org.apache.commons.io.FileUtils;

public class KStringUtils {

    /**
     * A byte count in the largest whole unit, e.g. "3 MB" (commons-io's display size).
     */
    public static String displayBytesSize(long size) {
        return FileUtils.byteCountToDisplaySize(size);
    }
}
