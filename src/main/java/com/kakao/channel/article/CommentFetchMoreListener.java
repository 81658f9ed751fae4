/*
 * Paged loading: first page, next page, end check, ascending-order toggle.
 */
package com.kakao.channel.article;

public interface CommentFetchMoreListener {
    void fetchFirst();

    void fetchMore();

    boolean isEOS();

    void setOrder(boolean isAsc);

    boolean isAsc();
}
