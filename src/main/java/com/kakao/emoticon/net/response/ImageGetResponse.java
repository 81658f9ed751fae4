/*
 * Checks the status of an image download. A 200 keeps the bytes, a 410 marks the resource as gone
 * and clears the cached emoticon config, and any other status throws DownloadFailException.
 * isGoneResource tells callers which of the two non-throwing cases occurred.
 */
package com.kakao.emoticon.net.response;

import com.kakao.emoticon.EmoticonManager;
import com.kakao.network.response.ResponseData;

import java.net.HttpURLConnection;

public class ImageGetResponse {
    private final byte[] data;
    private boolean isGoneResource = false;

    public ImageGetResponse(ResponseData responseData) throws DownloadFailException {
        if (responseData.getHttpStatusCode() == HttpURLConnection.HTTP_GONE) {
            // The resource credentials are no longer valid; drop the cached config
            EmoticonManager.INSTANCE.clearEmoticonConfig();
            isGoneResource = true;
        } else if (responseData.getHttpStatusCode() != HttpURLConnection.HTTP_OK) {
            // For example, a 404 produces the message "Download Image Fail!! code : 404".
            throw new DownloadFailException("Download Image Fail!! code : " + responseData.getHttpStatusCode());
        }
        // This is reached for both 200 and 410, so in the 410 case data still holds the response
        // body.
        this.data = responseData.getData();
    }

    public byte[] getData() {
        return data;
    }

    public boolean isGoneResource() {
        return isGoneResource;
    }

    public static class DownloadFailException extends Exception {
        public DownloadFailException(String message) {
            super(message);
        }
    }
}
