/*
 * Base for the emoticon API requests: subclasses supply the URL and HTTP method, and this class
 * builds a header map from lazily initialized client info and the current account's identity
 * provider and token. getHeaders starts from getDefaultHeader and adds Content-Type and Accept
 * only when they are absent, so the form-encoded default applies to every subclass that does not
 * override getHeaders. Parameters and multipart parts default to empty, and the body is encoded as
 * UTF-8.
 */
package com.kakao.emoticon.net.request;

import android.os.Build;

import com.kakao.emoticon.KakaoEmoticon;
import com.kakao.emoticon.auth.IdpType;
import com.kakao.emoticon.net.helper.HeaderInfo;
import com.kakao.emoticon.util.StringUtils;
import com.kakao.network.IRequest;
import com.kakao.network.multipart.Part;
import com.kakao.util.helper.SystemInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class EmoticonRequest implements IRequest {
    protected static final String GET = "GET";
    protected static final String POST = "POST";

    @Override
    public Map<String, String> getParams() {
        return Collections.emptyMap();
    }

    @Override
    public abstract String getMethod();

    @Override
    public Map<String, String> getHeaders() {
        // getDefaultHeader returns a fresh map on each call, so the defaults added here never
        // carry over between requests.
        Map<String, String> headers = getDefaultHeader();
        if (!headers.containsKey("Content-Type")) {
            headers.put("Content-Type", "application/x-www-form-urlencoded");
        }
        if (!headers.containsKey("Accept")) {
            headers.put("Accept", "*/*");
        }
        return headers;
    }

    @Override
    public abstract String getUrl();

    @Override
    public List<Part> getMultiPartList() {
        return Collections.emptyList();
    }

    /**
     * Authorization depends on two states. With a connected account, DAUM sends the token as
     * Cookie and KAKAO_V1 sends it as LKA, both with the app key, and any other type sends the
     * token as a Bearer value. Without a connected account the app key is always used, plus LKA
     * for KAKAO_V1 when the token is not blank.
     */
    public Map<String, String> getDefaultHeader() {
        Map<String, String> headers = new HashMap<>();
        // The KA and EA values are initialized on first use, while their getters still return
        // null.
        if (null == SystemInfo.getKAHeader()) {
            SystemInfo.initialize(KakaoEmoticon.getApplication().getApplicationContext());
        }
        headers.put("KA", SystemInfo.getKAHeader());
        if (null == HeaderInfo.getEAHeader()) {
            HeaderInfo.initialize();
        }
        headers.put("EA", HeaderInfo.getEAHeader());
        if (KakaoEmoticon.isConnectedKakaoAccount()) {
            if (KakaoEmoticon.getIdpType() == IdpType.DAUM) {
                headers.put("Cookie", KakaoEmoticon.getIdpToken());
                headers.put("Authorization", "KakaoAK " + KakaoEmoticon.getAppKey());
            } else if (KakaoEmoticon.getIdpType() == IdpType.KAKAO_V1) {
                headers.put("LKA", KakaoEmoticon.getIdpToken());
                headers.put("Authorization", "KakaoAK " + KakaoEmoticon.getAppKey());
            } else {
                headers.put("Authorization", getTokenAuthHeaderValue());
            }
        } else {
            if (KakaoEmoticon.getIdpType() == IdpType.KAKAO_V1 && StringUtils.isNotBlank(KakaoEmoticon.getIdpToken())) {
                headers.put("LKA", KakaoEmoticon.getIdpToken());
            }
            headers.put("Authorization", "KakaoAK " + KakaoEmoticon.getAppKey());
        }
        // No entry above sets User-Agent, so this always adds it, for example os/android-30 on API
        // level 30.
        if (!headers.containsKey("User-Agent")) {
            headers.put("User-Agent", getHttpUserAgentString());
        }
        return headers;
    }

    private String getHttpUserAgentString() {
        return "os/android-" + Build.VERSION.SDK_INT;
    }

    @Override
    public String getBodyEncoding() {
        return "UTF-8";
    }

    private static String getTokenAuthHeaderValue() {
        return "Bearer " + KakaoEmoticon.getIdpToken();
    }
}
