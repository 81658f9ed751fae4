package com.kakao.emoticon.auth;

/**
 * The identity provider of the signed-in account, which decides how requests authorize.
 */
public enum IdpType {
    KAKAO, KAKAO_V1, DAUM
}
