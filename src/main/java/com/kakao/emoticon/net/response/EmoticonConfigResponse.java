/*
 * Wraps a config API response. After the ApiResponse superclass constructor, the raw data is
 * parsed into a ResponseBody and then into the EmoticonConfig returned by the getter.
 */
package com.kakao.emoticon.net.response;

import com.kakao.emoticon.db.model.EmoticonConfig;
import com.kakao.network.response.ResponseBody;
import com.kakao.network.response.ResponseData;

import java.io.UnsupportedEncodingException;

public class EmoticonConfigResponse extends ApiResponse {
    private final EmoticonConfig emoticonConfig;

    public EmoticonConfigResponse(ResponseData responseData) throws ApiResponseStatusError, ResponseBody.ResponseBodyException, UnsupportedEncodingException {
        super(responseData);
        // A parse failure throws ResponseBodyException or UnsupportedEncodingException, so no
        // partly built response is returned.
        ResponseBody responseBody = new ResponseBody(responseData.getHttpStatusCode(), responseData.getData());
        emoticonConfig = new EmoticonConfig(responseBody);
    }

    public EmoticonConfig getEmoticonConfig() {
        return emoticonConfig;
    }
}
