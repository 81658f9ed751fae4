/*
 * Stand-in for the Kakao SDK's network module (com.kakao.network), which no registry serves:
 * written from this project's callers only.
 */
package com.kakao.network;

/**
 * Why a request or a KakaoLink send failed.
 */
public class ErrorResult {
    private final String errorMessage;

    public ErrorResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "ErrorResult{errorMessage='" + errorMessage + "'}";
    }
}
