package com.kakao.channel.common.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kakao.base.layout.DialogHelper;
import com.kakao.base.log.Logger;
import com.kakao.channel.R;
import com.kakao.channel.common.util.IntentUtils;

public abstract class CommonWebViewClient extends WebViewClient {

  /**
   * Case-sensitive and limited to these spellings. A scheme must be followed by "://" and at least
   * one character.
   */
  private static final String NATIVE_VIEW_PATTERN = "^(market|storylink|rtsp|Rtsp):\\/\\/.+";

  private boolean clearHistoryOnBlankLoad;

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    super.onReceivedError(view, errorCode, description, failingUrl);
    Logger.e(errorCode + " " + description + " " + failingUrl);
    DialogHelper.showErrorAlert(view.getContext(), R.string.error_messsage_for_unknown_server_code);
    if (view.canGoBack()) {
      view.goBack();
    } else {
      view.loadUrl("about:blank");
      // Clearing history once the blank page has finished loading keeps back navigation from
      // returning to the failed page.
      clearHistoryOnBlankLoad = true;
    }
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    if (clearHistoryOnBlankLoad && "about:blank".equals(url)) {
      clearHistoryOnBlankLoad = false;
      view.clearHistory();
    }
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    Uri parsedUri;

    try {
      parsedUri = Uri.parse(url);
    } catch (Exception e) {
      Logger.e(e);
      return false;
    }

    // URLs on the base host stay in the WebView. This check runs before any scheme handling.
    if (getBaseUrlHost() != null && getBaseUrlHost().equals(parsedUri.getHost())) {
      return false;
    }

    if (isBaseUrl(url)) {
      return false;
    }

    Context context = view.getContext();
    Intent intent = null;
    try {
      // 전화
      if (url.startsWith("tel:")) {
        intent = new Intent(Intent.ACTION_DIAL, parsedUri);
        context.startActivity(intent);
        return true;
      }

      // intent 스킴 처리: 대상 앱이 없으면 마켓 상세 화면으로 이동
      if (url.startsWith("intent:")) {
        try {
          intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
          // A browsable category with no component or selector limits the parsed intent to
          // activities that accept browsable intents.
          intent.addCategory(Intent.CATEGORY_BROWSABLE);
          intent.setComponent(null);
          intent.setSelector(null);
          if (!IntentUtils.isIntentAvailable(context, intent)) {
            // When no app handles the intent, the store detail page for its package opens instead.
            intent = IntentUtils.getPackageMarketDetailIntent(context, intent.getPackage());
          }
          context.startActivity(intent);
          return true;
        } catch (Exception e) {
          FirebaseCrashlytics.getInstance().recordException(e);
        }
        // A parse or launch failure leaves the URL to the WebView.
        return false;
      }

      if (this.isUrlForNativeView(url)) {
        context.startActivity(IntentUtils.getAndroidViewIntent(url));
        return true;
      }

      // By default this returns true, so every remaining URL, including http, goes to an external
      // app unless a subclass overrides it.
      if (this.shouldLoadNative(url)) {
        context.startActivity(IntentUtils.getAndroidViewIntent(url));
        return true;
      }

      // This is reached only when shouldLoadNative returns false.
      if (!URLUtil.isValidUrl(url)) {
        Intent viewIntent = IntentUtils.getAndroidViewIntent(url);
        if (IntentUtils.isIntentAvailable(context, viewIntent)) {
          context.startActivity(viewIntent);
          return true;
        }
      }
    } catch (ActivityNotFoundException e) {
      FirebaseCrashlytics.getInstance().recordException(e);
      // Returns true so the WebView does not try to load a scheme that no app could handle.
      return true;
    }

    return false;
  }

  /**
   * CommonWebViewClient를 사용하는 Activity에서 CommonWebViewClient의 shouldOverrideUrlLoading
   * 에 대한 처리를 webview에 넘기지 해야할 때 사용된다.
   *
   * @param url
   * @return true, webview에 넘기고 자신 처리를 하지 않는다. false, 넘기지 않고 자신 처리를 한다.
   */
  protected boolean isBaseUrl(String url) {
    return false;
  }

  /**
   * default 값은 null로서, baseUrlHost와 일치하지 않을 때에 대해 basUrlHost가 없을 때와 같은 작용을 한다.
   */
  protected String getBaseUrlHost() {
    return null;
  }

  /**
   * URL을 외부 앱(VIEW 인텐트)으로 열지 결정한다.
   * @param url
   * @return true, 외부 앱으로 실행되며 이후 동작을 하지 않는다; false, 외부 앱으로 실행하지 않으며 이후 동작을 한다.
   */
  protected boolean shouldLoadNative(String url) {
    return true;
  }

  private boolean isUrlForNativeView(String url) {
    if (url.matches(NATIVE_VIEW_PATTERN)) {
      return true;
    }
    return false;
  }


}
