/*
 * Base for screens that show remote content in a WebView: it installs a default layout when none
 * was built, configures the WebView, and supplies the query parameters and request headers that
 * subclasses attach when they load a page in loadUrl. Query parameters are chosen per subclass
 * through the @Query annotation, and the header list can be adjusted by overriding
 * getAcceptMimeType and needAccessToken. Every link the page follows is sent to an outside app by
 * intent; a load error switches the layout to an error state, and the retry button resets it and
 * calls loadUrl again. Profile events open the profile in the kakaostory app after asking the
 * user.
 */
package com.kakao.channel.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.OnClick;

import com.kakao.base.BaseStringKeySet;
import com.kakao.base.annotation.LayoutId;
import com.kakao.base.compatibility.KeepClassFromProguard;
import com.kakao.base.layout.BaseLayout;
import com.kakao.base.layout.DialogHelper;
import com.kakao.base.util.QueryString;
import com.kakao.channel.Host;
import com.kakao.channel.MainActivity;
import com.kakao.channel.R;
import com.kakao.channel.article.event.GoProfileHomeEvent;
import com.kakao.channel.common.PhaseConfig;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.constant.CompositeStringKeySet;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.common.model.Hardware;
import com.kakao.channel.common.preferences.AccountPreference;
import com.kakao.channel.common.push.PushManager;
import com.kakao.channel.common.util.IntentUtils;
import com.kakao.channel.common.util.PackageUtil;
import com.kakao.channel.util.WebUtils;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;

@SuppressLint("SetJavaScriptEnabled")
abstract public class BaseWebViewActivity extends ToolbarBaseActivity {
    public static final int REQ_SUGINUP = 105;

    public static final int REQ_KAKAOSTORY_SIGN_UP_GUIDE = 102;

    @BindView(R.id.webview) public WebView wvWeb;

    boolean isAuthEventProcessing = false;

    /**
     * Must run after a layout is in place, since wvWeb is a bound view of it; onCreate calls this
     * only after that check. When the page closes its window the activity finishes.
     */
    private void init() {
        wvWeb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebUtils.setWebSettings(wvWeb);
        WebUtils.setChromeClient(this, wvWeb, new WebUtils.WebViewChromeClientListener() {
            @Override
            public void onCloseWindow() {
                finish();
            }
        });
        wvWeb.setWebViewClient(new BaseWebViewClient());
    }

    /**
     * Header value has the form Android:uuid;gcm;token, so uuid abc and token t1 give
     * Android:abc;gcm;t1. A null token is concatenated as the text null.
     */
    protected KeyValue getDeviceInfo() {
        String deviceUUID = Hardware.getInstance().getDeviceUUID();
        String gcmToken = PushManager.getInstance().getFcmToken();
        return new KeyValue(CompositeStringKeySet.X_kakao_DeviceInfo, "Android:" + deviceUUID + ";gcm;" + gcmToken);
    }

    /**
     * NEW_TASK together with CLEAR_TASK drops the whole current task, so MainActivity starts as
     * the only activity, handling the NAVIGATE action with a URI whose authority is the Login
     * host. Finishing this one too leaves nothing behind it.
     */
    protected void goToLogin() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("com.kakao.channel.action.NAVIGATE");
        intent.setData(new Uri.Builder().scheme(PhaseConfig.SCHEME_KAKAO_CHANNEL).authority(Host.Login.toString()).build());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    protected QueryString.Builder makeBaseQueryStringBuilder() {
        QueryString.Builder queryStringBuilder = new QueryString.Builder();

        Query query = getClass().getAnnotation(Query.class);
        QueryType[] queryType = null;

        if (query == null) {
            queryType = new QueryType[] {QueryType.All};
        } else {
            queryType = query.value();
        }

        if (queryType != null) {
            for (QueryType type : queryType) {
                switch (type) {
                    case None :
                        return new QueryString.Builder();
                    case OS:
                        queryStringBuilder.add(StringKeySet.os, BaseStringKeySet.android);
                        break;
                    case V:
                        queryStringBuilder.add(StringKeySet.v, 0);
                        break;
                    case Lang:
                        queryStringBuilder.add(StringKeySet.lang, Hardware.getInstance().getLanguage());
                        break;
                    case OsVersion:
                        queryStringBuilder.add(StringKeySet.os_version, Hardware.getInstance().getOSVersion());
                        break;
                    case AppVersion:
                        queryStringBuilder.add(StringKeySet.app_version, GlobalApplication.getGlobalApplicationContext().getVersionName());
                        break;
                    case MCCMNC:
                        queryStringBuilder.add(StringKeySet.mccmnc, Hardware.getInstance().getUSIMOperator());
                        break;
                    case CountryIso:
                        queryStringBuilder.add(StringKeySet.country_iso, Hardware.getInstance().getUSIMCountryISO());
                        break;
                    case Model:
                        queryStringBuilder.add(StringKeySet.model, Hardware.getInstance().getModelName());
                        break;
                    case DeviceUUID:
                        queryStringBuilder.add(StringKeySet.device_uuid, Hardware.getInstance().getDeviceUUID());
                        break;
                    case All:
                        addAllQueries(queryStringBuilder);
                        break;
                    default:
                        break;
                }
            }
            return queryStringBuilder;
        }

        addAllQueries(queryStringBuilder);
        return queryStringBuilder;
    }

    /**
     * Adds the same nine parameters that the single QueryType cases add, in a fixed order, reading
     * device values from Hardware on each call.
     */
    private static void addAllQueries(QueryString.Builder queryStringBuilder) {
        queryStringBuilder
                .add(StringKeySet.os, BaseStringKeySet.android)
                .add(StringKeySet.v, 0)
                .add(StringKeySet.lang, Hardware.getInstance().getLanguage())
                .add(StringKeySet.os_version, Hardware.getInstance().getOSVersion())
                .add(StringKeySet.app_version, GlobalApplication.getGlobalApplicationContext().getVersionName())
                .add(StringKeySet.mccmnc, Hardware.getInstance().getUSIMOperator())
                .add(StringKeySet.country_iso, Hardware.getInstance().getUSIMCountryISO())
                .add(StringKeySet.model, Hardware.getInstance().getModelName())
                .add(StringKeySet.device_uuid, Hardware.getInstance().getDeviceUUID())
        ;
    }

    protected String getAcceptMimeType() {
        return "application/json";
    }

    /**
     * override this function on subclass
     * @return request header field list
     */
    @SuppressWarnings("unchecked")
    protected ArrayList<KeyValue> makeRequestHeader() {
        // Each entry is a header name and value, added in this order; subclasses change the Accept
        // value and the auth header through the two hooks rather than editing the list.
        ArrayList<KeyValue> list = new ArrayList<>();
        // device info
        list.add(getDeviceInfo());
        // Connection
        list.add(new KeyValue("Connection", "Close"));
        // Accept
        list.add(new KeyValue(StringKeySet.Accept , getAcceptMimeType()));
        // Accept-Encoding
        list.add(new KeyValue(CompositeStringKeySet.Accept_Encoding, "gzip"));
        // Accept-Language
        list.add(new KeyValue(CompositeStringKeySet.Accept_Language, Hardware.getInstance().getLanguage()));
        // Offset
        list.add(new KeyValue(CompositeStringKeySet.X_kakao_TZOffset, String.valueOf(Hardware.getInstance().getTimeZone())));

        // Authorization is added only when a subclass opts in and the stored access token is not
        // null or empty; otherwise the list goes out with no auth header.
        if(needAccessToken()) {
            // Access Token for Auth
            String accessToken = AccountPreference.getInstance().getAccessToken();
            if (!TextUtils.isEmpty(accessToken)) {
                list.add(new KeyValue(StringKeySet.Authorization, "Bearer " + accessToken));
            }
        }
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A subclass whose @Layout already created a layout during super.onCreate keeps it;
        // otherwise the plain web view layout is used.
        if(layout == null) {
            setContentView(new BaseWebViewLayout(this));
        }

        init();
    }

    @Override
    public void onEventMainThread(GoProfileHomeEvent event) {
        if(event.getId() < 1) {
            return;
        }

        // Asks before leaving; the cancel action does nothing and the dialog simply closes.
        layout.showDialog(getString(R.string.move_profile_confirm)
                , new Runnable() {
                    @Override
                    public void run() {
                        if (PackageUtil.isPackageExisted(BaseWebViewActivity.this, "com.kakao.story")) {
                            Uri uri = new Uri.Builder()
                                    .scheme("kakaostory")
                                    .authority("profiles")
                                    .appendPath(String.valueOf(event.getId()))
                                    .build();
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            // Installed but nothing resolves the intent, so the same install
                            // prompt as the not installed case is shown instead of starting an
                            // activity that would fail.
                            if(getPackageManager().resolveActivity(intent, 0) == null) {
                                DialogHelper.showConfirm(0, R.string.message_for_kakaolink_not_install_kakaostory, new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = IntentUtils.getPackageMarketDetailIntent(BaseWebViewActivity.this, "com.kakao.story").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                }, null, R.string.msg_btn_install, android.R.string.cancel);
                            } else {
                                startActivity(intent);
                            }
                        } else {
                            DialogHelper.showConfirm(0, R.string.message_for_kakaolink_not_install_kakaostory, new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = IntentUtils.getPackageMarketDetailIntent(BaseWebViewActivity.this, "com.kakao.story").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }, null, R.string.msg_btn_install, android.R.string.cancel);
                        }
                    }
                }
                , new Runnable() {
                    @Override
                    public void run() {
                    }
                }, true);
    }

    /**
     * Bound to the error retry button by the generated binding. The status goes back to Normal
     * before reloading so the error view no longer covers the WebView.
     */
    @OnClick(R.id.error_retry)
    public void onRetry() {
        layout.setStatus(BaseLayout.Status.Normal);
        loadUrl();
    }

    @Override
    public void setTitle(int titleId) {
        // Passes the resource text to the CharSequence overload so both title paths go through one
        // method.
        setTitle(getText(titleId));
    }

    /**
     * Each subclass loads its page here; onRetry calls it again after an error.
     */
    public abstract void loadUrl();
    /**
     * Default leaves the Authorization header out of makeRequestHeader; subclasses return true to
     * send the stored access token.
     */
    protected boolean needAccessToken() {
        return false;
    }

    /**
     * Header name and value pair: the name is first and the value second.
     */
    public static final class KeyValue extends Pair<String, String> {
        public KeyValue(String key, String value) {
            super(key, value);
        }
    }

    /**
     * 웹뷰 Base Layout
     */
    @LayoutId(R.layout.webview_activity)
    public static class BaseWebViewLayout extends ToolbarBaseLayout {
        public BaseWebViewLayout(Activity activity) {
            super(activity);
        }
    }

    /**
     * Kept at runtime so makeBaseQueryStringBuilder can read it with getAnnotation; it goes on
     * classes only.
     */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Query {
        QueryType[] value();
    }

    /**
     * None clears every parameter and ends the scan; All expands to all nine single types.
     */
    public enum QueryType implements KeepClassFromProguard {
        OS,
        V,
        Lang,
        AppVersion,
        OsVersion,
        MCCMNC,
        CountryIso,
        Model,
        DeviceUUID,
        All,
        None,
    }

    public class BaseWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any load error shows the general error state, which onRetry clears.
            layout.setStatus(BaseLayout.Status.GeneralError);
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every URL the page tries to open is handed to an outside app as a browsable VIEW
            // intent, tagged with this app's package name as the application id.
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));

            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());

            try {
                // Returning true tells the WebView not to load the URL itself; when no app can
                // handle it, false lets the WebView load it in place.
                startActivity(intent);
                return true;
            } catch (ActivityNotFoundException ex) {
                return false;
            }
        }
    }
}
