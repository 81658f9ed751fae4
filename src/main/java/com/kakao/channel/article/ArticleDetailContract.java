/*
 * Declares the view and presenter roles of the article detail screen as nested interfaces. The
 * view adds nothing beyond MVPBaseView typed with this presenter. The presenter also receives
 * fetch callbacks through ArticleDetailFetchSubscriptionListener. It covers reading the launch and
 * new intents, loading the article and reacting to the last list item becoming visible, comment
 * actions, pin and deletion confirmation, and lifecycle hooks named after the Activity callbacks
 * that call them.
 */
package com.kakao.channel.article;

import android.content.Context;
import android.content.Intent;

import com.kakao.channel.article.event.BlockCommentEvent;
import com.kakao.channel.article.event.DeleteCommentEvent;
import com.kakao.channel.article.event.HideCommentEvent;
import com.kakao.channel.article.event.ShowCommentEvent;
import com.kakao.channel.article.event.ShowLikersListEvent;
import com.kakao.channel.article.event.ShowSharedPeopleListEvent;
import com.kakao.channel.article.listener.ArticleDetailFetchSubscriptionListener;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.mvp.MVPBasePresenter;
import com.kakao.channel.common.mvp.MVPBaseView;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.home.CommentModel;

public interface ArticleDetailContract {
    interface ArticleDetailView extends MVPBaseView<ArticleDetailPresenter> {
    }

    interface ArticleDetailPresenter extends ArticleDetailFetchSubscriptionListener, MVPBasePresenter {
        String getArticleId();

        long getChannelId();

        ActivityModel getArticle();

        int getMediaPosition();

        /**
         * Receives the intent the screen was launched with; the activity calls it last in
         * onCreate.
         */
        void init(Intent extra);

        void onNewIntent(Intent intent);

        CommentRecyclerViewAdapter getCommentRecyclerViewAdapter();

        void onLastItemVisible();

        void fetch();

        void postComment();

        void deleteCommentLike(long id, ApiListener<CommentModel> listener);

        void postCommentLike(long id, ApiListener<CommentModel> apiListener);

        void deleteComment(DeleteCommentEvent event);

        void confirmDeletion();

        void editActivity();

        void confirmPin();

        void confirmUnPin();

        void showComment(ShowCommentEvent event);

        void hideComment(HideCommentEvent event);

        void blockComment(BlockCommentEvent event);

        void showSharedPeopleList(ShowSharedPeopleListEvent event);

        void showLikersList(ShowLikersListEvent event);

        void onStat();

        void onShare();

        void onResume();

        void onPause();

        /**
         * Unlike the other lifecycle hooks it takes a Context, and the activity passes itself.
         */
        void onStart(Context context);

        void onStop();

        void onDestroy();
    }

}
