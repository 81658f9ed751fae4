/*
 * Builds a fixed summary of one emoticon set from a response body. The constructor copies the
 * title, editor name, store URL, sub-type code and count once, and the getters return them
 * unchanged.
 */
package com.kakao.emoticon.model;

import com.kakao.emoticon.constant.EmoticonType;
import com.kakao.network.response.ResponseBody;

public class EmoticonInfoItem {

    private final String title;
    private final String editorName;
    private final String storeUrl;
    private final EmoticonType emoticonType;
    private final int count;

    /**
     * Missing string keys become null and missing numeric keys become 0, so callers must
     * null-check the three strings. A missing item_sub_type still reaches EmoticonType.valueOf, as
     * 0.
     */
    public EmoticonInfoItem(ResponseBody resultResponse) {
        title = resultResponse.optString("title", null);
        editorName = resultResponse.optString("editor_name", null);
        storeUrl = resultResponse.optString("store_url", null);
        emoticonType = EmoticonType.valueOf(resultResponse.optInt("item_sub_type", 0));
        count = resultResponse.optInt("count", 0);
    }

    /**
     * @return 이모티콘 개수
     */
    public int getCount() {
        return count;
    }

    /**
     * @return 이모티콘 세트 에디터명
     */
    public String getEditorName() {
        return editorName;
    }

    /**
     * @return 이모티콘 타입
     */
    public EmoticonType getEmoticonType() {
        return emoticonType;
    }

    /**
     * @return 이모티콘 스토어 이동 url
     */
    public String getStoreUrl() {
        return storeUrl;
    }

    /**
     * @return 이모티콘 타이틀
     */
    public String getTitle() {
        return title;
    }
}
