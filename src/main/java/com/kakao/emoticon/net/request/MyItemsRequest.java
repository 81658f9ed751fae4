/*
 * Asks for the account's items with a GET to the my-items API, sending a single include parameter
 * whose value comes from the chosen Include constant.
 */
package com.kakao.emoticon.net.request;

import com.kakao.emoticon.constant.Config;

import java.util.Collections;
import java.util.Map;

/**
 * The account's items. TalkTab also asks for the tab order the account uses in KakaoTalk.
 */
public class MyItemsRequest extends EmoticonRequest {
    public enum Include {
        Normal("normal"), TalkTab("talk_tab");

        /**
         * This string is what gets sent, not the constant's name; TalkTab sends "talk_tab".
         */
        private final String value;

        Include(String value) {
            this.value = value;
        }
    }

    private final Include include;

    public MyItemsRequest(Include include) {
        this.include = include;
    }

    @Override
    public Map<String, String> getParams() {
        return Collections.singletonMap("include", include.value);
    }

    @Override
    public String getUrl() {
        return Config.EMOTICON_MY_ITEMS_API;
    }

    @Override
    public String getMethod() {
        return GET;
    }
}
