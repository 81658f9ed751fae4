/*
 * Carries the id of a clicked option item as a final int.
 */
package com.kakao.channel.article.event;

public class OnOptionItemClickEvent {

    public final int itemId;

    public OnOptionItemClickEvent(int id) {
        this.itemId = id;
    }
}
