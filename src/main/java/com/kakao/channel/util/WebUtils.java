/*
 * Sets up Android WebViews for the channel app. A WebViewClient lets an optional listener claim
 * navigations and page events before CommonWebViewClient handles them. A WebChromeClient turns
 * JavaScript alert and confirm calls into native dialogs that can't be cancelled, and a fixed set
 * of WebSettings is applied. It also builds a device and app query string whose keys are chosen by
 * a @Query annotation on the calling Context's class. The class keeps no fields, so each static
 * method works on its own arguments only.
 */
package com.kakao.channel.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kakao.base.BaseStringKeySet;
import com.kakao.base.compatibility.KeepClassFromProguard;
import com.kakao.base.log.Logger;
import com.kakao.base.util.QueryString;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.common.model.Hardware;
import com.kakao.channel.common.ui.CommonWebViewClient;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class WebUtils {

    /**
     * Builds a new client on each call. The listener may be null, and then each overridden
     * callback except onReceivedError falls through to CommonWebViewClient. The shouldLoadNative
     * flag is captured once and returned for every URL.
     */
    public static WebViewClient getWebViewClient(final WebViewClientListener webViewClientListener, final boolean shouldLoadNative) {
        return new CommonWebViewClient() {
            @Override
            protected boolean shouldLoadNative(String url) {
                return shouldLoadNative;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // The listener is asked first, and only a false answer lets the superclass decide.
                // A listener returning true fully claims the URL.
                boolean result = false;
                if(webViewClientListener != null) {
                    result = webViewClientListener.shouldOverrideUrlLoading(webView, url);
                }

                if(result) {
                    return result;
                } else {
                    return super.shouldOverrideUrlLoading(webView, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The base class runs first, then the listener; onPageStarted below keeps the same
                // order.
                super.onPageFinished(view, url);
                if(webViewClientListener != null) {
                    webViewClientListener.onPageFinished(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if(webViewClientListener != null) {
                    webViewClientListener.onPageStarted(view, url, favicon);
                }
            }


            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // The superclass is not called here, so load errors go only to the listener, and
                // with no listener they are dropped.
                if (webViewClientListener != null) {
                    webViewClientListener.receivedErrorListener(webView, errorCode, description, failingUrl);
                }
            }
        };
    }

    protected static QueryString.Builder makeBaseQueryStringBuilder(Context context) {
        QueryString.Builder builder = new QueryString.Builder();
        Query query = context.getClass().getAnnotation(Query.class);

        QueryType[] queryTypes;
        if(query == null) {
            queryTypes = new QueryType[]{ QueryType.All };
        } else {
            queryTypes = query.value();
        }

        if(queryTypes == null || Arrays.asList(queryTypes).contains(QueryType.All)) {
            // The v key is always the fixed value 0, and the other values are read from Hardware
            // and the application context at call time.
            builder
                .add(StringKeySet.os, BaseStringKeySet.android) // os
                .add(StringKeySet.v, 0) // v
                .add(StringKeySet.lang, Hardware.getInstance().getLanguage()) // lang
                .add(StringKeySet.os_version, Hardware.getInstance().getOSVersion()) // os_version
                .add(StringKeySet.app_version, GlobalApplication.getGlobalApplicationContext().getVersionName()) // app_version
                .add(StringKeySet.mccmnc, Hardware.getInstance().getUSIMOperator()) // mccmnc
                .add(StringKeySet.country_iso, Hardware.getInstance().getUSIMCountryISO()) // country_iso
                .add(StringKeySet.model, Hardware.getInstance().getModelName()) // model
                .add(StringKeySet.device_uuid, Hardware.getInstance().getDeviceUUID()) // device_uuid
                ;
        }else {
            // A repeated entry calls add again with the same key; how repeats come out depends on
            // QueryString.Builder.
            for(QueryType queryType : queryTypes) {
                switch (queryType) {
                    case None:
                        // Returns a fresh builder, so keys added by earlier entries are discarded.
                        // For example, {OS, None} yields an empty query.
                        return new QueryString.Builder();
                    case OS:
                        builder.add(StringKeySet.os, BaseStringKeySet.android); // os
                        break;
                    case V:
                        builder.add(StringKeySet.v, 0); // v
                        break;
                    case Lang:
                        builder.add(StringKeySet.lang, Hardware.getInstance().getLanguage()); // lang
                        break;
                    case AppVersion:
                        builder.add(StringKeySet.app_version, GlobalApplication.getGlobalApplicationContext().getVersionName()); // app_version
                        break;
                    case OsVersion:
                        builder.add(StringKeySet.os_version, Hardware.getInstance().getOSVersion()); // os_version
                        break;
                    case MCCMNC:
                        builder.add(StringKeySet.mccmnc, Hardware.getInstance().getUSIMOperator()); // mccmnc
                        break;
                    case CountryIso:
                        builder.add(StringKeySet.country_iso, Hardware.getInstance().getUSIMCountryISO()); // country iso
                        break;
                    case Model:
                        builder.add(StringKeySet.model, Hardware.getInstance().getModelName()); // model
                        break;
                    case DeviceUUID:
                        builder.add(StringKeySet.device_uuid, Hardware.getInstance().getDeviceUUID()); // device uuid
                        break;
                    // PhoneNumber ends here and adds nothing; All can't reach this switch because
                    // it is handled above.
                    default:
                        break;
                }
            }
        }
        return builder;
    }

    /**
     * The context is captured to build dialogs and resolve button labels; the listener may be
     * null.
     */
    public static void setChromeClient(final Context context, WebView webView, final WebViewChromeClientListener listener) {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setCancelable(false)
                        .show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

                String defMessage = null;
                String positive = null;
                String negative = null;

                // The message is read as JSON with optional defaultAlertMessage, positive and
                // negative fields. Plain text fails to parse, is logged, and is shown as is with
                // the system OK and Cancel labels. optString gives "" for a missing key, so the
                // empty checks below cover both missing and blank values. Example:
                // {"defaultAlertMessage":"Delete?","positive":"Yes"} shows "Delete?" with Yes and
                // Cancel.
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    defMessage = jsonObject.optString("defaultAlertMessage");
                    positive = jsonObject.optString("positive");
                    negative = jsonObject.optString("negative");
                } catch (JSONException e) {
                    Logger.e("JSONException: " + e.getMessage());
                } finally {
                    // Running this in finally means a dialog is shown whether or not parsing
                    // succeeded.
                    if(TextUtils.isEmpty(defMessage) == false) {
                        message = defMessage;
                    }

                    if(TextUtils.isEmpty(positive)) {
                        positive = context.getString(android.R.string.ok);
                    }

                    if(TextUtils.isEmpty(negative)) {
                        negative = context.getString(android.R.string.cancel);
                    }

                    // Each button resolves the JsResult exactly one way (confirm or cancel), and
                    // the dialog can't be dismissed any other way, so the page always gets an
                    // answer.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(message)
                            .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                            .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.cancel();
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
                return true;
            }

            @Override
            public void onCloseWindow(WebView window) {
                // The superclass runs first, then the optional listener is told the window closed.
                super.onCloseWindow(window);
                if (listener != null) {
                    listener.onCloseWindow();
                }
            }
        });
    }

    /**
     * Turns on JavaScript, script-opened windows and DOM storage, allows pinch zoom with the
     * on-screen controls hidden, uses a wide viewport, and stops saving passwords and form data.
     */
    public static void setWebSettings(WebView webView) {
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        // Appends to the WebView's current user agent, so calling this twice on the same WebView
        // adds Api.USER_AGENT twice.
        ws.setUserAgentString(ws.getUserAgentString()
                + " " + Api.USER_AGENT);
        ws.setBuiltInZoomControls(true);
        ws.setDisplayZoomControls(false);
        ws.setUseWideViewPort(true);
        ws.setSavePassword(false);
        ws.setSaveFormData(false);
        ws.setDomStorageEnabled(true);
    }

    /**
     * Callbacks for the client built by getWebViewClient. A true return from
     * shouldOverrideUrlLoading skips the base handling, and receivedErrorListener is the only path
     * for load errors.
     */
    public interface WebViewClientListener {
        boolean shouldOverrideUrlLoading(WebView webView, String url);
        void onPageFinished(WebView view, String url);
        void onPageStarted(WebView view, String url, Bitmap favicon);
        void receivedErrorListener(WebView view, int errorCode, String description, String failingUrl);
    }

    public interface WebViewChromeClientListener {
        void onCloseWindow();
    }

    /**
     * In makeBaseQueryStringBuilder, each constant adds one query key, except PhoneNumber, which
     * adds nothing; All, which adds every key; and None, which empties the result.
     */
    public static enum QueryType implements KeepClassFromProguard {
        OS,
        V,
        Lang,
        AppVersion,
        OsVersion,
        MCCMNC,
        CountryIso,
        Model,
        DeviceUUID,
        PhoneNumber,
        All,
        None
    }

    @Target(ElementType.TYPE)
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Query {
        public QueryType[] value();
    }
}
