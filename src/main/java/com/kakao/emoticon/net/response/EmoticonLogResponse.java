/*
 * Keeps only the HTTP status of a log-report response, and the body is not parsed.
 */
package com.kakao.emoticon.net.response;

import com.kakao.network.response.ResponseBody;
import com.kakao.network.response.ResponseData;

public class EmoticonLogResponse extends ApiResponse {
    final int httpStatusCode;

    public EmoticonLogResponse(ResponseData responseData) throws ApiResponseStatusError, ResponseBody.ResponseBodyException {
        super(responseData);

        // This is set only if the superclass constructor returns without throwing.
        httpStatusCode = responseData.getHttpStatusCode();
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }
}
