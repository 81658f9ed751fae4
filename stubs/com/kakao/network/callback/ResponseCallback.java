/*
 * Stand-in for the Kakao SDK's network module (com.kakao.network), which no registry serves:
 * written from this project's callers only.
 */
package com.kakao.network.callback;

import com.kakao.network.ErrorResult;

/**
 * Receives the result of a KakaoResultTask or a KakaoLink send.
 */
public abstract class ResponseCallback<T> {
    public abstract void onFailure(ErrorResult errorResult);

    public abstract void onSuccess(T result);
}
