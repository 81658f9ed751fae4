package com.kakao.emoticon;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.kakao.emoticon.auth.IdpType;
import com.kakao.emoticon.util.StringUtils;

/**
 * The emoticon library's entry point. init() gives it the application, the app key its requests
 * authorize with, and the signed-in account if there is one.
 */
public class KakaoEmoticon {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Application application;
    private static String appKey;
    private static IdpType idpType;
    private static String idpToken;

    public static void init(Application application, String appKey, IdpType idpType, String idpToken) {
        KakaoEmoticon.application = application;
        KakaoEmoticon.appKey = appKey;
        KakaoEmoticon.idpType = idpType;
        KakaoEmoticon.idpToken = idpToken;
    }

    public static Application getApplication() {
        return application;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static IdpType getIdpType() {
        return idpType;
    }

    public static String getIdpToken() {
        return idpToken;
    }

    /**
     * An account is connected while its IdP token is set.
     */
    public static boolean isConnectedKakaoAccount() {
        return StringUtils.isNotBlank(idpToken);
    }
}
