/*
 * Static helpers that join hosts and paths into URL strings; the private constructor prevents
 * instances.
 */
package com.kakao.channel.common.api;

import android.text.TextUtils;

import com.kakao.base.receiver.NetworkConnectivityReceiver;
import com.kakao.channel.common.constant.StringKeySet;

public class URIManager {


    private URIManager() {
    }

    public static String getKakaoAccountManageUrl() {
        String resetPasswordPath = StringKeySet.story + "/reset_password";
        return getOAuthAPIServiceURI(getURI(StringKeySet.kakao_accounts, resetPasswordPath));
    }

    public static String getOAuthAPIServiceURI(String path) {
        return getServiceURI("login.example", path, true);
    }

    public static String getServiceURI(String host, String path, boolean secure) {
        // Uses https when secure is true or the connectivity check requires it, and http only when
        // both are false.
        String scheme = NetworkConnectivityReceiver.needSecuredConnection() || secure ? "https" : "http";

        return String.format("%s://%s/%s", scheme, host, path.startsWith("/") ? path.substring(1, path.length()) : path);
    }

    public static String getURI(String domain, String subDomain) {
        String url;
        // An empty or null domain returns subDomain alone, so ("", "x") gives "x" while ("d", "x")
        // gives "d/x". A null subDomain is formatted as "null".
        if (TextUtils.isEmpty(domain)) {
            url = String.format("%s", subDomain);
        } else {
            url = String.format("%s/%s", domain, subDomain);
        }
        return url;
    }
}
