/*
 * Stand-in for the Kakao SDK's KakaoLink v2 (com.kakao.kakaolink.v2), which no registry serves:
 * written from this project's callers only. KakaoTalk is another app: the message goes to it by
 * intent when it is installed.
 */
package com.kakao.kakaolink.v2;

/**
 * Tells that KakaoTalk took the message.
 */
public class KakaoLinkResponse {
    KakaoLinkResponse() {
    }
}
