/*
 * Declares a single callback, postComment, for an object that sends a comment when asked.
 */
package com.kakao.channel.article;

public interface CommentPoster {

    void postComment();
}
