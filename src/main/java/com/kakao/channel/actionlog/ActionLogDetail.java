/*
 * Optional title and text attached to an action-log entry, exposed read-only.
 */
package com.kakao.channel.actionlog;

import com.kakao.base.model.BaseModel;

public class ActionLogDetail extends BaseModel {
    String text;
    String title;

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }
}
