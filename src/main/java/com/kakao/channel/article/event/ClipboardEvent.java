/*
 * Carries the text that CommentViewHolder.click reads from tvContent on the copy action.
 */
package com.kakao.channel.article.event;

public class ClipboardEvent {
    String content;

    public ClipboardEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
