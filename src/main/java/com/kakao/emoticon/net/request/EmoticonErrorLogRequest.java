/*
 * Builds a POST that reports an error code and message to the error-log endpoint, while the base
 * class supplies the client and auth headers.
 */
package com.kakao.emoticon.net.request;

import com.kakao.emoticon.constant.Config;

import java.util.HashMap;
import java.util.Map;

public class EmoticonErrorLogRequest extends EmoticonRequest {
    private int errorCode;
    private String errorMsg;

    public EmoticonErrorLogRequest(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public Map<String, String> getParams() {
        // The code is sent as its decimal string, so 404 becomes "404", and HashMap accepts a null
        // message as the value.
        Map<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(errorCode));
        params.put("message", errorMsg);
        return params;
    }

    @Override
    public String getUrl() {
        return Config.EMOTICON_ERROR_LOG_API;
    }

    @Override
    public String getMethod() {
        return POST;
    }
}
