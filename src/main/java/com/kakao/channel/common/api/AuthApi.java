package com.kakao.channel.common.api;

import android.text.TextUtils;

import com.kakao.base.log.Logger;
import com.kakao.channel.common.account.OAuthModel;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.common.event.AuthEvent;
import com.kakao.channel.common.preferences.AccountPreference;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Token requests to the sign-in server (URIManager's OAuth URL): the refresh grant with the stored
 * refresh token, and the password grant that checks an account.
 */
public class AuthApi {
    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    interface TokenService {
        @FormUrlEncoded
        @POST("oauth/token")
        Call<OAuthModel> token(@FieldMap Map<String, String> fields);
    }

    private static final TokenService TOKEN_SERVICE = new Retrofit.Builder()
            .baseUrl(URIManager.getOAuthAPIServiceURI(""))
            .client(new ServiceClientProvider().getBuilder().build())
            .addConverterFactory(GsonConverterFactory.create(new GsonModule().provideGson()))
            .build().create(TokenService.class);

    public static final AuthCheckService AUTH_CHECK_SERVICE = new AuthCheckService();

    public static class AuthCheckService {
        public Call<OAuthModel> checkAccount(String grantType, String clientId, String clientSecret, String email,
                CharSequence password) {
            Map<String, String> fields = new HashMap<>();
            fields.put(StringKeySet.grant_type, grantType);
            fields.put(StringKeySet.client_id, clientId);
            fields.put(StringKeySet.client_secret, clientSecret);
            fields.put(StringKeySet.username, email);
            fields.put(StringKeySet.password, String.valueOf(password));
            return TOKEN_SERVICE.token(fields);
        }
    }

    private static Call<OAuthModel> refreshCall() {
        Map<String, String> fields = new HashMap<>();
        fields.put(StringKeySet.grant_type, StringKeySet.refresh_token);
        fields.put(StringKeySet.client_id, CLIENT_ID);
        fields.put(StringKeySet.client_secret, CLIENT_SECRET);
        fields.put(StringKeySet.refresh_token, String.valueOf(AccountPreference.getInstance().getRefreshToken()));
        return TOKEN_SERVICE.token(fields);
    }

    /**
     * The listener stores what it needs of the new tokens.
     */
    public static void asyncRefreshToken(ApiListener<OAuthModel> listener) {
        refreshCall().enqueue(listener);
    }

    /**
     * Refreshes on the calling thread and stores the new tokens. When the server refuses the stored
     * refresh token (not on a network failure) it posts TokenRefreshFailed, which ends the session.
     *
     * @return the new access token, or null when the refresh failed
     */
    public static String refreshToken() {
        try {
            Response<OAuthModel> response = refreshCall().execute();
            OAuthModel model = response.body();
            if (!response.isSuccessful() || model == null) {
                if (!TextUtils.isEmpty(AccountPreference.getInstance().getRefreshToken())) { // signed out: no session to end
                    EventBus.getDefault().post(new AuthEvent(AuthEvent.Status.TokenRefreshFailed));
                }
                return null;
            }
            AccountPreference preference = AccountPreference.getInstance();
            if (!TextUtils.isEmpty(model.getRefreshToken())) {
                preference.setRefreshToken(model.getRefreshToken());
            }
            preference.setExpireTime(model.getExpiresIn());
            preference.setAccessToken(model.getAccessToken());
            preference.setTokenType(model.getTokenType());
            return model.getAccessToken();
        } catch (IOException e) {
            Logger.w(e);
            return null;
        }
    }
}
