/*
 * Holds an integer status and a message string, each exposed through a read-only getter.
 */
package com.kakao.channel.common.api;

public class NormalApiResultModel {

    int status;
    String message;


    public String getMessage() {
        return message;
    }


    public int getStatus() {
        return status;
    }
}
