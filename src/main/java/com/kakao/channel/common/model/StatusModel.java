/*
 * Constants-only holder for HTTP status codes 500 and 403.
 */
package com.kakao.channel.common.model;

public class StatusModel {

    public interface Code {
        /**
         * HTTP 500 Internal Server Error
         */
        int INTERNAL_SERVER_ERROR = 500;
        int FORBIDDEN = 403;
    }
}
