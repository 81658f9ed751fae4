/*
 * Parses the featured list response. Each entry of items becomes an Emoticon tagged with its array
 * position, and hash_tags becomes a list of strings. Both are combined into one
 * EmoticonFeaturedItem, or into null when items is empty.
 */
package com.kakao.emoticon.net.response;

import com.kakao.emoticon.db.model.Emoticon;
import com.kakao.emoticon.model.EmoticonFeaturedItem;
import com.kakao.network.response.ResponseBody;
import com.kakao.network.response.ResponseBodyArray;
import com.kakao.network.response.ResponseData;

import java.util.ArrayList;
import java.util.List;

public class FeaturedItemResponse extends ApiResponse {
    private final EmoticonFeaturedItem featuredItem;

    public FeaturedItemResponse(ResponseData responseData) throws ApiResponseStatusError, ResponseBody.ResponseBodyException {
        super(responseData);
        ResponseBody responseBody = new ResponseBody(responseData.getHttpStatusCode(), responseData.getData());
        ResponseBodyArray featuredItems = responseBody.getArray("items");
        List<Emoticon> featuredPackList = new ArrayList<>();
        for (int index = 0; index < featuredItems.length(); index++) {
            ResponseBody body = featuredItems.getBody(index);
            Emoticon emoticon = new Emoticon(body);
            // The server order and the local order both start at the array index, so the third
            // item gets 2 for each.
            emoticon.setServerOrderIndex(index);
            emoticon.setOredrIndex(index);
            featuredPackList.add(emoticon);
        }
        // The tags keep the order the server sent.
        ResponseBodyArray hashTagArray = responseBody.getArray("hash_tags");
        List<String> hashTagList = new ArrayList<>();
        for (int index = 0; index < hashTagArray.length(); index++) {
            hashTagList.add(hashTagArray.getString(index));
        }
        // Callers of getFeaturedItem must handle null, because an empty items array yields no
        // featured item even when hash tags are present.
        if (!featuredPackList.isEmpty()) {
            featuredItem = new EmoticonFeaturedItem(featuredPackList, hashTagList);
        } else {
            featuredItem = null;
        }
    }

    public EmoticonFeaturedItem getFeaturedItem() {
        return featuredItem;
    }
}
