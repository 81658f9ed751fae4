/*
 * Returns true only when the end-of-stream header is exactly "true"; a missing header gives false.
 */
package com.kakao.channel.common.list;

import com.kakao.channel.common.constant.CompositeStringKeySet;

import okhttp3.Headers;

public class ListApiUtil {

    public static boolean isEndOfStream(final Headers headers) {
        return "true".equals(headers.get(CompositeStringKeySet.X_Kakao_EOS));
    }
}
