/*
 * Extends OkHttpClient without overriding anything and adds one public, mutable static string
 * field.
 */
package com.kakao.channel.common.api;

import okhttp3.OkHttpClient;

public class MockClient extends OkHttpClient {
    public static String errorModel;
}
