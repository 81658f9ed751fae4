/*
 * Checks the HTTP status in the constructor, so a subclass's own body parsing runs only after the
 * status was 200.
 */
package com.kakao.emoticon.net.response;

import com.kakao.network.response.ResponseBody;
import com.kakao.network.response.ResponseData;

import java.net.HttpURLConnection;
import java.nio.charset.Charset;

/**
 * Base of the typed API responses: anything but HTTP 200 throws ApiResponseStatusError before a
 * subclass parses the body.
 */
public class ApiResponse {
    public ApiResponse(ResponseData responseData) throws ApiResponseStatusError, ResponseBody.ResponseBodyException {
        // Every status but 200 is an error, including other 2xx codes such as 204.
        if (responseData.getHttpStatusCode() != HttpURLConnection.HTTP_OK) {
            byte[] data = responseData.getData();
            throw new ApiResponseStatusError(responseData.getHttpStatusCode(),
                    data == null ? "" : new String(data, Charset.forName("UTF-8")));
        }
    }

    public static class ApiResponseStatusError extends Exception {
        public ApiResponseStatusError(int httpStatusCode, String body) {
            super("HTTP " + httpStatusCode + ": " + body);
        }
    }
}
