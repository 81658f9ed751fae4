package com.kakao.channel.actionlog;

import com.kakao.base.model.BaseModel;

/**
 * A decoration the server attaches to a log message; the list shows the message as plain text.
 */
public class ActionLogDecorator extends BaseModel {
}
