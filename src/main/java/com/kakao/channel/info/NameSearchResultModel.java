/*
 * Read-only result of a name search: a message plus a separate warning message.
 */
package com.kakao.channel.info;

import com.kakao.base.model.BaseModel;

public class NameSearchResultModel extends BaseModel {
    String message;
    String warningMessage;

    public String getMessage() {
        return message;
    }

    public String getWarningMessage() {
        return warningMessage;
    }
}
