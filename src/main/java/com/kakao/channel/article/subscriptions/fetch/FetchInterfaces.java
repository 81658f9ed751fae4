package com.kakao.channel.article.subscriptions.fetch;

import com.kakao.channel.article.ArticleDetailLayout;
import com.kakao.channel.article.api.ArticleApiInterfaces;
import com.kakao.channel.article.listener.ArticleDetailFetchSubscriptionListener;

/**
 * The steps of the article fetch chain: those of {@link ArticleApiInterfaces}, whose last step can
 * also set the landing position and the comment focus before it runs.
 */
public class FetchInterfaces {
    public interface ArticleId extends ArticleApiInterfaces.ArticleId {
        @Override
        At articleId(String articleId);
    }

    public interface At extends ArticleApiInterfaces.At {
        @Override
        With at(ArticleDetailLayout layout);
    }

    public interface With extends ArticleApiInterfaces.With {
        @Override
        Runnable with(ArticleDetailFetchSubscriptionListener listener);
    }

    public interface Runnable extends ArticleApiInterfaces.Runnable {
        Runnable goToLandingPosition(int landingPosition);

        Runnable needFocusAtComment(boolean needFocusAtComment);
    }
}
