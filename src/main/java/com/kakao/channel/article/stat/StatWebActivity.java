/*
 * Shows a server-rendered statistics page for one channel activity inside the base web view.
 * onCreate reads the channel and activity ids from the intent that getIntent builds. It then
 * installs a WebViewClient that drives the layout's progress and error states and loads the page
 * with the API headers. Links stay inside the web view, and the headers are sent only to URLs with
 * the same host and scheme as the stat page.
 */
package com.kakao.channel.article.stat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.base.layout.BaseLayout;
import com.kakao.base.log.Logger;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.URIManager;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.ui.activity.BaseWebViewActivity;

@Screens(@Screen(id = IulogConsts.Screen.PS))
@BaseWebViewActivity.Query(BaseWebViewActivity.QueryType.None)
@SuppressLint("SetJavaScriptEnabled")
public class StatWebActivity extends BaseWebViewActivity {
  long channelId;
  String activityId;

  public static Intent getIntent(Context context, long channelId, String activityId) {

    // These extra keys must match the ones read in onCreate.
    return new Intent(context, StatWebActivity.class)
        .putExtra("extra.channel.id", channelId)
        .putExtra("activity_id", activityId);
  }

  @Override
  public void loadUrl() {

    String uri = URIManager.getServiceURI("channel-api.example","/sp/profiles/"+channelId+"/stat/activity/"+activityId+"/view", true);
    Logger.i("++ url : "+ uri);
    wvWeb.loadUrl(uri,Api.getHeaders("text/html"));

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    try{
      // A missing extra leaves channelId at -1 and activityId null, and both are then concatenated
      // into the URL as they are.
      channelId = intent.getLongExtra("extra.channel.id",-1);
      activityId = intent.getStringExtra("activity_id");
    }catch (Exception e){

    }

    wvWeb.setWebViewClient(new WebViewClient() {

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        layout.cancelProgress();
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        layout.progress();
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (isServiceUrl(url)) {
          view.loadUrl(url, Api.getHeaders("text/html"));
        } else {
          view.loadUrl(url);
        }
        // Returning true tells the WebView that this client handles the load, so every link opens
        // in this view rather than in an outside app.
        return true;
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        layout.setStatus(BaseLayout.Status.GeneralError);
        layout.cancelProgress();
      }

    });

    layout.setWaitingDialogCancelable(true);
    // Must run after the ids are read and the client is set, because the URL is built from the ids
    // and the first load should trigger the progress callbacks.
    loadUrl();

  }


  /**
   * Compares only the scheme and host with the stat page URL, so any path on that server receives
   * the API headers, while a null URL or one without a host does not.
   */
  private boolean isServiceUrl(String url) {
    if (url == null) return false;
    Uri target = Uri.parse(url);
    Uri service = Uri.parse(URIManager.getServiceURI("channel-api.example","/sp/profiles/"+channelId+"/stat/activity/"+activityId+"/view", true));
    return service.getHost() != null && service.getHost().equalsIgnoreCase(target.getHost())
        && service.getScheme() != null && service.getScheme().equalsIgnoreCase(target.getScheme());
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    int id = item.getItemId();

    if (id == android.R.id.home) {
      finish();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

}
