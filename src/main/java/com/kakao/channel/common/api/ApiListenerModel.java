package com.kakao.channel.common.api;

import com.kakao.base.log.Logger;
import com.kakao.channel.common.list.ListApiUtil;
import com.kakao.channel.common.model.ErrorModel;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback split into the app's outcomes. beforeApiResult runs first and afterApiResult
 * last on every outcome. A response outside 2xx reaches onApiNotSuccess with its body read as E; a
 * failed call reaches onApiNotSuccess with an E marked as a network error, then onNetworkError.
 */
public abstract class ApiListenerModel<T, E extends ErrorModel> implements Callback<T> {
    private final Class<E> errorClass;
    private Headers headers;
    private boolean skipError = false;

    public ApiListenerModel(Class<E> errorClass) {
        this.errorClass = errorClass;
    }

    public abstract void onApiSuccess(T result);

    public void onApiNotSuccess(E error, int statusCode) {
    }

    public void onNetworkError() {
    }

    public void beforeApiResult() {
    }

    public void afterApiResult() {
    }

    /**
     * Failures are dropped: neither onApiNotSuccess nor onNetworkError is called.
     */
    public void skipError() {
        skipError = true;
    }

    /**
     * Whether the last response was the last page of a list (the X-Kakao-EOS header).
     */
    public boolean isEndOfStream() {
        return headers != null && ListApiUtil.isEndOfStream(headers);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        beforeApiResult();
        try {
            headers = response.headers();
            if (response.isSuccessful()) {
                onApiSuccess(response.body());
            } else if (!skipError) {
                E error = null;
                try {
                    error = new GsonModule().provideGson().fromJson(response.errorBody().charStream(), errorClass);
                } catch (Exception e) {
                    Logger.w(e);
                }
                if (error == null) {
                    error = newError();
                }
                error.setStatusCode(response.code());
                onApiNotSuccess(error, response.code());
            }
        } finally {
            afterApiResult();
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Logger.w(t);
        beforeApiResult();
        try {
            if (!skipError) {
                E error = newError();
                error.onNetworkError();
                onApiNotSuccess(error, 0);
                onNetworkError();
            }
        } finally {
            afterApiResult();
        }
    }

    private E newError() {
        try {
            return errorClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(errorClass + " needs a public no-argument constructor", e);
        }
    }
}
