package com.kakao.channel.common.account;

/**
 * A token response of the sign-in server, read with snake_case names (access_token, expires_in).
 */
public class OAuthModel {
    private String accessToken;
    private String refreshToken;
    private long expiresIn;
    private String tokenType;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getTokenType() {
        return tokenType;
    }
}
