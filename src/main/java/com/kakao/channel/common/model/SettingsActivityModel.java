/*
 * Holds the sharable and commentAllWritable flags and a hashtag array. The getters return stored
 * values as-is, so a missing array stays null.
 */
package com.kakao.channel.common.model;

import com.kakao.base.model.BaseModel;

/**
 * 지원 설정에 관한 사항을 서버로부터 가져와 담아둔다.
 */
public class SettingsActivityModel extends BaseModel {

    private boolean sharable;

    private boolean commentAllWritable;

    private String[] hashtags;

    public String[] getHashtags() {
        return hashtags;
    }

    public boolean isCommentAllWritable() {
        return commentAllWritable;
    }

    public boolean isSharable() {
        return sharable;
    }
}
