/*
 * Status object that adds a message string, readable through getMessage.
 */
package com.kakao.channel.common.model;

public class TextObject extends StatusObject {
    String message;

    public String getMessage() {
        return message;
    }
}
