/*
 * Loads an article's share list in pages and hands the growing list to the base presenter through
 * setData. fetch starts over from the newest entry, and fetchMore continues from the id of the
 * last loaded share. A single in-flight flag drops calls made while a request is running.
 */
package com.kakao.channel.article.respondent;

import android.app.Activity;

import com.kakao.channel.article.ShareModel;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;

import java.util.ArrayList;
import java.util.List;

public class ShareRespondentFragmentPresenter extends RespondentFragmentPresenter {
  private List<ShareModel> shares = new ArrayList<>();
  protected boolean hasMoreToFetch = true;
  private boolean fetching;
  int shareCount = 0;
  public ShareRespondentFragmentPresenter(Activity activity, long channelId, String articleId, RespondentFragmentLayout view, ShareAdapter adapter) {
    super(activity, channelId, articleId, view, adapter);
  }

  @Override
  public void fetch() {
    // Long.MAX_VALUE acts as a cursor above every id, and it also marks a refresh that replaces
    // the list on success.
    fetch(Long.MAX_VALUE);
  }

  @Override
  public void fetchMore() {
    // With nothing loaded there is no cursor, so fetchMore does nothing until the first page
    // arrives.
    if (shares.size() == 0) return;
    fetch(shares.get(shares.size() - 1).getId());
  }

  private void fetch(final long since) {
    // Cleared in afterApiResult, together with the progress indicators.
    if (fetching) return;
    fetching = true;
    final ApiListener<List<ShareModel>> listener = new ApiListener<List<ShareModel>>() {

      @Override
      public void afterApiResult() {
        super.afterApiResult();
        fetching = false;
        view.cancelProgress();
        view.hideSwipeProgress();
      }

      @Override
      public void onApiSuccess(List<ShareModel> model) {
        if (since == Long.MAX_VALUE) shares.clear();
        shares.addAll(model);
        if (shares.size() >= shareCount) {
          hasMoreToFetch = false;
        }
        setData(shares);
      }
    };
    Api.CHANNEL_SERVICE.getShares(channelId, articleId, since).enqueue(listener);
  }
}
