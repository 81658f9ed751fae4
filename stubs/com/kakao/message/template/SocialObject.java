/*
 * Stand-in for the Kakao SDK's message templates (com.kakao.message.template), which no registry
 * serves: written from this project's callers only.
 */
package com.kakao.message.template;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The like, comment and share counts shown under a feed message.
 */
public class SocialObject {
    private final JSONObject json;

    private SocialObject(JSONObject json) {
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

        public Builder setLikeCount(int count) {
            return put("like_count", count);
        }

        public Builder setCommentCount(int count) {
            return put("comment_count", count);
        }

        public Builder setSharedCount(int count) {
            return put("shared_count", count);
        }

        private Builder put(String key, int count) {
            try {
                json.put(key, count);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        public SocialObject build() {
            return new SocialObject(json);
        }
    }
}
