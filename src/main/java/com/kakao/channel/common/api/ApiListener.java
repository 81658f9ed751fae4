package com.kakao.channel.common.api;

import com.kakao.channel.common.model.ErrorModel;

/**
 * ApiListenerModel for calls whose error body is the plain ErrorModel.
 */
public abstract class ApiListener<T> extends ApiListenerModel<T, ErrorModel> {

    public ApiListener() {
        super(ErrorModel.class);
    }
}
