package com.kakao.emoticon.net.request;

import com.kakao.emoticon.constant.Config;

import java.util.Collections;
import java.util.Map;

/**
 * The featured emoticons for the app that asks, named by its bundle id.
 */
public class FeaturedItemRequest extends EmoticonRequest {
    private final String bundleId;

    public FeaturedItemRequest(String bundleId) {
        this.bundleId = bundleId;
    }

    @Override
    public Map<String, String> getParams() {
        return Collections.singletonMap("bundle_id", bundleId);
    }

    @Override
    public String getUrl() {
        return Config.EMOTICON_FEATURED_API;
    }

    @Override
    public String getMethod() {
        return GET;
    }
}
