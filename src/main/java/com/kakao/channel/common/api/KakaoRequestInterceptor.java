/*
 * Declares an empty class with no members or behavior.
 */
package com.kakao.channel.common.api;

public class KakaoRequestInterceptor {
}
