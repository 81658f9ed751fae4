/*
 * Turns an emoticon info response into an EmoticonInfoItem built from the parsed body, after the
 * superclass constructor has handled the raw response data.
 */
package com.kakao.emoticon.net.response;

import com.kakao.emoticon.model.EmoticonInfoItem;
import com.kakao.network.response.ResponseBody;
import com.kakao.network.response.ResponseData;

public class EmoticonInfoResponse extends ApiResponse {
    private EmoticonInfoItem emoticonInfoItem;

    public EmoticonInfoResponse(ResponseData responseData) throws ApiResponseStatusError, ResponseBody.ResponseBodyException {
        super(responseData);
        // Any parse error aborts construction with ResponseBodyException.
        ResponseBody responseBody = new ResponseBody(responseData.getHttpStatusCode(), responseData.getData());
        emoticonInfoItem = new EmoticonInfoItem(responseBody);
    }

    public EmoticonInfoItem getEmoticonInfoItem() {
        return emoticonInfoItem;
    }
}
