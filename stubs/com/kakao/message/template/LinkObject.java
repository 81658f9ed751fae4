/*
 * Stand-in for the Kakao SDK's message templates (com.kakao.message.template), which no registry
 * serves: written from this project's callers only.
 */
package com.kakao.message.template;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where a tap on a message or a button leads: web URLs, or parameters for the app.
 */
public class LinkObject {
    private final JSONObject json;

    private LinkObject(JSONObject json) {
        this.json = json;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    JSONObject toJSONObject() {
        return json;
    }

    public static class Builder {
        private final JSONObject json = new JSONObject();

        public Builder setWebUrl(String webUrl) {
            return put("web_url", webUrl);
        }

        public Builder setMobileWebUrl(String mobileWebUrl) {
            return put("mobile_web_url", mobileWebUrl);
        }

        public Builder setAndroidExecutionParams(String params) {
            return put("android_execution_params", params);
        }

        public Builder setIosExecutionParams(String params) {
            return put("ios_execution_params", params);
        }

        private Builder put(String key, String value) {
            try {
                json.putOpt(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        public LinkObject build() {
            return new LinkObject(json);
        }
    }
}
