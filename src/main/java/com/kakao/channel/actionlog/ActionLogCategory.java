package com.kakao.channel.actionlog;

import com.kakao.base.model.BaseModel;

/**
 * One entry of the category filter: its label and the code sent back as the category query.
 */
public class ActionLogCategory extends BaseModel {
    String name;
    String code;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
