/*
 * Describes a parameterless GET to the emoticon config endpoint, relying on the base class for
 * headers, the multipart list and the body encoding.
 */
package com.kakao.emoticon.net.request;

import com.kakao.emoticon.constant.Config;

import java.util.Collections;
import java.util.Map;

public class EmoticonConfigRequest extends EmoticonRequest {
    @Override
    public Map<String, String> getParams() {
        return Collections.emptyMap();
    }

    @Override
    public String getUrl() {
        return Config.EMOTICON_CONFIG_API;
    }

    @Override
    public String getMethod() {
        return GET;
    }
}
