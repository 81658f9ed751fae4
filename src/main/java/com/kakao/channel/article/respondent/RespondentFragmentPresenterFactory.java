/*
 * Chooses the list presenter and adapter for a tab: feelings gets a LikesAdapter, which
 * FeelingRespondentFragmentPresenter casts to, while share and up both use a ShareAdapter.
 */
package com.kakao.channel.article.respondent;

import android.app.Activity;

import com.kakao.channel.article.LikesAdapter;

public class RespondentFragmentPresenterFactory {

    public static RespondentFragmentPresenter build(Activity activity, RespondentFragmentLayout layout,
                                                    RespondentTabItem index, long channelId, String articleId) {
        RespondentFragmentPresenter result = null;
        // All three tabs have a case, so result is set for any tab; a null index makes the switch
        // throw NullPointerException.
        switch (index) {
            case Feelings:
                result = new FeelingRespondentFragmentPresenter(activity, channelId, articleId, layout, new LikesAdapter());
                break;
            case Share:
                result = new ShareRespondentFragmentPresenter(activity, channelId, articleId, layout, new ShareAdapter());
                break;
            case Up:
                result = new UpRespondentFragmentPresenter(activity, channelId, articleId, layout, new ShareAdapter());
                break;
        }
        return result;
    }
}
