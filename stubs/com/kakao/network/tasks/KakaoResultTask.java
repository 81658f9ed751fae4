/*
 * Stand-in for the Kakao SDK's network module (com.kakao.network), which no registry serves:
 * written from this project's callers only.
 */
package com.kakao.network.tasks;

import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

/**
 * Work whose result goes to a callback: run() calls call() and hands its value to onSuccess, or
 * its exception to onFailure.
 */
public abstract class KakaoResultTask<T> implements Runnable {
    private final ResponseCallback<T> callback;

    public KakaoResultTask(ResponseCallback<T> callback) {
        this.callback = callback;
    }

    public abstract T call() throws Exception;

    @Override
    public void run() {
        T result;
        try {
            result = call();
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(new ErrorResult(e.toString()));
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(result);
        }
    }
}
