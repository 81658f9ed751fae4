/*
 * Pairs a LikeModel with an int position in one event object.
 */
package com.kakao.channel.article;

import com.kakao.channel.home.LikeModel;

public class BlockUserByLikeEvent {
    public LikeModel model;
    public int position;

    public BlockUserByLikeEvent(LikeModel model, int position) {
        this.model = model;
        this.position = position;
    }
}
