/*
 * Shared base of the three tab list presenters. It keeps the channel, the article, the host
 * activity, the layout as the progress and error view, and the paging cursor. init starts the
 * subclass's fetch; end does nothing here, and subclasses add their own teardown.
 */
package com.kakao.channel.article.respondent;

import android.app.Activity;

import com.kakao.channel.common.list.AbstMoreableRecyclerPresenterImpl;
import com.kakao.channel.common.list.MoreableRecyclerAdapter;

public abstract class RespondentFragmentPresenter extends AbstMoreableRecyclerPresenterImpl implements RespondentFragmentContract.Presenter {
    final String articleId;
    final long channelId;
    RespondentFragmentContract.View view;
    long since = -1;
    Activity activity;

    public RespondentFragmentPresenter(Activity activity, long channelId, String articleId, RespondentFragmentLayout layout, MoreableRecyclerAdapter adapter) {
        super(layout, adapter);
        this.activity = activity;
        this.channelId = channelId;
        this.articleId = articleId;
        this.view = layout;
    }

    @Override
    public void init() {
        fetch();
    }

    @Override
    public void end() {

    }
}
