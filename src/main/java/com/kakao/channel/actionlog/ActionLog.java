/*
 * Holds one action-log entry: an id, a type, a message, an optional detail, a creation timestamp
 * string, decorators and a scheme that a click can open. Only type and message can be changed
 * through this class; the other fields are read-only here.
 */
package com.kakao.channel.actionlog;

import com.kakao.base.model.BaseModel;
import com.kakao.base.util.DateUtil;

public class ActionLog extends BaseModel {

    long id;
    String type;
    String message;
    ActionLogDetail detail;
    String createdAt;
    ActionLogDecorator[] decorators;
    String scheme;

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * Formats the raw createdAt string for display through DateUtil, while getCreatedAt returns
     * the unformatted value.
     */
    public String getCreatedTime() {
        return DateUtil.getPrintableTime(createdAt);
    }

    public ActionLogDecorator[] getDecorators() {
        return decorators;
    }

    public ActionLogDetail getDetail() {
        return detail;
    }

    public long getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getScheme() {
        return scheme;
    }

    public String getType() {
        return type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(String type) {
        this.type = type;
    }
}
