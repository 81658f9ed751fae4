package com.kakao.channel.notice;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.kakao.base.annotation.LayoutId;
import com.kakao.base.layout.BaseLayout;
import com.kakao.base.layout.DialogHelper;
import com.kakao.channel.HomeActivity;
import com.kakao.channel.Host;
import com.kakao.channel.R;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.util.ActivityUtils;
import com.kakao.channel.util.WebUtils;

@LayoutId(R.layout.notice_popup_activity)
public class NoticePopupLayout extends BaseLayout implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.webview)
    WebView webView;
    @BindView(R.id.btn_close)
    View closeButton;
    private Toast toast;
    private static final String URL_CLOSE_NOTICE_WEBVIEW = "storychannel://noticeweb/close";
    private static final String URL_OPEN_DRAWER = "storychannel://" + Host.SideMenuOpen.getHost();
    private long popupId;
    private boolean isManual;

    public NoticePopupLayout(Activity activity) {
        super(activity);
        // initViews dereferences webView and refreshLayout, so both must already be bound when
        // super(activity) returns.
        initViews();
    }

    private void initViews(){
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebUtils.setWebSettings(webView);
        WebUtils.setChromeClient(getActivity(), webView, null);
        webView.setBackgroundColor(getActivity().getResources().getColor(R.color.black_30));
        webView.setWebViewClient(WebUtils.getWebViewClient(new WebUtils.WebViewClientListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Ends the spinner started by a swipe refresh.
                refreshLayout.setRefreshing(false);
                // A popup opened automatically is recorded as the last shown one only after its
                // page finishes loading; a manual open leaves the stored id unchanged.
                if (!isManual) {
                    UserSettingPreference.getInstance().setLastShownPopupId(popupId);
                }
            }

            @Override
            public void receivedErrorListener(WebView view, int errorCode, String description, String failingUrl) {
                if (toast != null) toast.cancel();
                toast = DialogHelper.showToastMessage(R.string.error_messsage_for_unknown_server_code);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(!TextUtils.isEmpty(url)) {
                    // Links are lowercased before comparison. Returning true keeps the WebView
                    // from loading them, while any other link returns false and loads normally.
                    if(url.toLowerCase().equals(URL_CLOSE_NOTICE_WEBVIEW)){
                        getActivity().finish();
                    }else if(url.toLowerCase().equals(URL_OPEN_DRAWER)){
                        ActivityUtils.startActivity(getActivity(),
                                HomeActivity.getIntent(getActivity(), Host.create(Host.SideMenuOpen, null)),
                                "activity_transition_common");
                        getActivity().finish();
                    }else{
                        return false;
                    }
                    return true;
                }
                return false;
            }
        }, false));
        refreshLayout.setOnRefreshListener(this);
    }

    public void loadUrl(String url, long popupId, boolean isManual){
        // The fields are set before the load starts so that onPageFinished sees this popup's id
        // and flag.
        this.popupId = popupId;
        this.isManual = isManual;
        webView.loadUrl(url);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // The null check covers a webView field that unbinding has already cleared.
        if(webView != null){
            webView.destroy();
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // pauseTimers and resumeTimers affect every WebView in the process, not only this one.
        webView.pauseTimers();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        webView.resumeTimers();
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        // Cancelling and dropping the toast keeps a message from lingering once the screen is no
        // longer visible.
        if(toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    @OnClick(R.id.btn_close)
    public void onClick(View view) {
        getActivity().finish();
    }

    public boolean onBackPressed() {
        // Returns false after stepping back one page so the activity stays open; true means there
        // is no history and the caller may close the popup.
        if(webView.canGoBack()){
            webView.goBack();
            return false;
        }else{
            return true;
        }
    }

    @Override
    public void onRefresh() {
        // The spinner shown by the swipe stays on until onPageFinished turns it off.
        webView.reload();
    }

    public void showMessageForBackKeyToClosePopup() {
        if (toast != null) toast.cancel();
        toast = DialogHelper.showToastMessage(R.string.message_for_back_key_to_close_popup);
    }
}
