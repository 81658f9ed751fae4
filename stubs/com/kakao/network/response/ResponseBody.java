/*
 * Stand-in for the Kakao SDK's network module (com.kakao.network), which no registry serves:
 * written from this project's callers only.
 */
package com.kakao.network.response;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * A JSON object body. The get methods throw ResponseBodyException for a missing key or a value of
 * another type; the opt methods return the fallback instead. The status code is the caller's to
 * check: any body that is a JSON object parses.
 */
public class ResponseBody {
    private final JSONObject json;

    public ResponseBody(int statusCode, byte[] data) throws ResponseBodyException {
        if (data == null) {
            throw new ResponseBodyException("no body");
        }
        try {
            json = new JSONObject(new String(data, Charset.forName("UTF-8")));
        } catch (JSONException e) {
            throw new ResponseBodyException(e);
        }
    }

    ResponseBody(JSONObject json) {
        this.json = json;
    }

    public boolean has(String key) {
        return json.has(key) && !json.isNull(key);
    }

    public String getString(String key) throws ResponseBodyException {
        try {
            return json.getString(key);
        } catch (JSONException e) {
            throw new ResponseBodyException(e);
        }
    }

    public boolean getBoolean(String key) throws ResponseBodyException {
        try {
            return json.getBoolean(key);
        } catch (JSONException e) {
            throw new ResponseBodyException(e);
        }
    }

    public long getLong(String key) throws ResponseBodyException {
        try {
            return json.getLong(key);
        } catch (JSONException e) {
            throw new ResponseBodyException(e);
        }
    }

    public ResponseBody getBody(String key) throws ResponseBodyException {
        try {
            return new ResponseBody(json.getJSONObject(key));
        } catch (JSONException e) {
            throw new ResponseBodyException(e);
        }
    }

    public ResponseBodyArray getArray(String key) throws ResponseBodyException {
        try {
            return new ResponseBodyArray(json.getJSONArray(key));
        } catch (JSONException e) {
            throw new ResponseBodyException(e);
        }
    }

    public String optString(String key, String fallback) {
        return has(key) ? json.optString(key, fallback) : fallback;
    }

    public int optInt(String key, int fallback) {
        return json.optInt(key, fallback);
    }

    public long optLong(String key, long fallback) {
        return json.optLong(key, fallback);
    }

    public boolean optBoolean(String key, boolean fallback) {
        return json.optBoolean(key, fallback);
    }

    @Override
    public String toString() {
        return json.toString();
    }

    public static class ResponseBodyException extends Exception {
        public ResponseBodyException(String message) {
            super(message);
        }

        public ResponseBodyException(Throwable cause) {
            super(cause);
        }
    }
}
