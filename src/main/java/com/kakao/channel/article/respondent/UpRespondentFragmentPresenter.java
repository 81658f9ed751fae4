/*
 * Loads an article's sympathy list page by page, with the same cursor scheme as the share
 * presenter. fetch restarts from Long.MAX_VALUE and clears the list on success, and fetchMore
 * resumes from the id of the last loaded entry. Results are accumulated and passed whole to
 * setData, and a fetching flag keeps only one request in flight.
 */
package com.kakao.channel.article.respondent;

import android.app.Activity;

import com.kakao.channel.article.ShareModel;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;

import java.util.ArrayList;
import java.util.List;

public class UpRespondentFragmentPresenter extends RespondentFragmentPresenter {
  private List<ShareModel> shares = new ArrayList<>();
  protected boolean hasMoreToFetch = true;
  private boolean fetching;
  int shareCount = 0;
  public UpRespondentFragmentPresenter(Activity activity, long channelId, String articleId, RespondentFragmentLayout view, ShareAdapter adapter) {
    super(activity, channelId, articleId, view, adapter);
  }

  @Override
  public void fetch() {
    fetch(Long.MAX_VALUE);
  }

  @Override
  public void fetchMore() {
    if (shares.size() == 0) return;
    // Entries are kept in server order, so the last one gives the cursor for the next page; an
    // empty list has no cursor.
    fetch(shares.get(shares.size() - 1).getId());
  }

  private void fetch(final long since) {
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
    Api.CHANNEL_SERVICE.getSympathies(channelId, articleId, since).enqueue(listener);
  }
}
