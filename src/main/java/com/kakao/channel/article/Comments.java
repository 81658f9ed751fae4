/*
 * Holds a list of CommentModel items in a final field, keeping the reference passed in.
 */
package com.kakao.channel.article;

import com.kakao.channel.home.CommentModel;

import java.util.List;

public class Comments {
    private final List<CommentModel> comments;

    public Comments(List<CommentModel> items) {
        this.comments = items;
    }
}
