/*
 * Defines the step interfaces of the article request chain; each method returns the next step,
 * which fixes the call order articleId, at, with, then run.
 */
package com.kakao.channel.article.api;

import com.kakao.channel.article.ArticleDetailLayout;
import com.kakao.channel.article.listener.ArticleDetailFetchSubscriptionListener;

public class ArticleApiInterfaces {
    public interface ArticleId {
        At articleId(String articleId);
    }

    public interface At {
        With at(ArticleDetailLayout layout);
    }

    public interface With {
        Runnable with(ArticleDetailFetchSubscriptionListener listener);
    }

    public interface Runnable {
        void run();
    }
}
