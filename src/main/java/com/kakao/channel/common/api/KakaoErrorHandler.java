/*
 * Runs the request first and acts only when the response is not 2xx. Error bodies are read with
 * peekBody, and parse or refresh failures are swallowed so the caller gets the original response
 * back. Reactions aimed at the UI travel as EventBus events rather than direct calls.
 */
package com.kakao.channel.common.api;

import com.google.gson.Gson;
import com.kakao.base.application.ApplicationHelper;
import com.kakao.base.log.Logger;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.common.event.AuthEvent;
import com.kakao.channel.common.event.UIEvent;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.common.model.MaintenanceModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Triggers side effects for 503 and 401. A 401 refreshes the access token and, when that worked,
 * retries the request once with it; an error whose code asks the signed-in account for something
 * (AUTH_EVENTS) is posted as that AuthEvent for the screen in front. Every other response is
 * returned as it came.
 */
public class KakaoErrorHandler implements Interceptor {
    /**
     * Maps ErrorModel codes to AuthEvent statuses; a code missing from the map posts nothing.
     */
    private static final Map<Integer, AuthEvent.Status> AUTH_EVENTS = new HashMap<>();

    static {
        AUTH_EVENTS.put(ErrorModel.Code.REQUIRE_EMAIL, AuthEvent.Status.RequireEmail);
        AUTH_EVENTS.put(ErrorModel.Code.NOT_STORY_USER, AuthEvent.Status.NotStoryUser);
        AUTH_EVENTS.put(ErrorModel.Code.AGREEMENT_REQUIRED, AuthEvent.Status.AgreementRequired);
        AUTH_EVENTS.put(ErrorModel.Code.NOT_PLUS_USER, AuthEvent.Status.NotPlusUser);
    }

    @Override public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());

        if (response == null) {
            return response;
        }


        if (response.isSuccessful()) {
            return response;
        } else {
            Request retry = null;
            // Any exception here, such as an unparsable body or a failed refresh, is swallowed,
            // and the unchanged response is returned.
            try {
            if (response.code() == 503) {
                Gson gson = new Gson();
                // peekBody with Long.MAX_VALUE copies the whole body without consuming it, so
                // whoever receives this response can still read it.
                MaintenanceModel maintenanceModel = gson.fromJson(response.peekBody(Long.MAX_VALUE).string(), MaintenanceModel.class);
                UIEvent uiEvent = new UIEvent();
                uiEvent.title = maintenanceModel.getTitle();
                uiEvent.message = maintenanceModel.getMessage();
                uiEvent.onOk = new Runnable() {
                    @Override public void run() {
                        ApplicationHelper.getInstance().finishPackage();
                    }
                };
                uiEvent.cancelable = false;
                // postSticky keeps this UIEvent in EventBus, so a subscriber that registers
                // afterwards still receives it.
                EventBus.getDefault().postSticky(uiEvent);
            } else if (response.code() == 401) {
                Logger.d("old access token rejected");
                // The token refresh runs synchronously on this request's thread. A null token
                // leaves retry null, so the original 401 is returned.
                String newToken = AuthApi.refreshToken();
                Request.Builder builder = chain.request().newBuilder();
                builder.removeHeader(StringKeySet.Authorization);
                builder.addHeader(StringKeySet.Authorization, "Bearer " + newToken);
                if (newToken != null) {
                    // The first response is closed so its body and connection are released before
                    // the request is sent again.
                    response.close();
                    retry = builder.build();
                }
            } else {
                ErrorModel error = new Gson().fromJson(response.peekBody(Long.MAX_VALUE).string(), ErrorModel.class);
                // Gson returns null for an empty body, and the null check prevents a lookup in
                // that case.
                AuthEvent.Status status = error == null ? null : AUTH_EVENTS.get(error.getErrorCode());
                if (status != null) {
                    EventBus.getDefault().post(new AuthEvent(status));
                }
            }
            } catch (Exception e) {}

            if (retry != null) {
                // The retry passes only through the interceptors after this one, so a second 401
                // is returned as it is instead of triggering another refresh.
                return chain.proceed(retry);
            }
            return response;
        }
    }
}
