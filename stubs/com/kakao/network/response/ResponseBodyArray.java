/*
 * Stand-in for the Kakao SDK's network module (com.kakao.network), which no registry serves:
 * written from this project's callers only.
 */
package com.kakao.network.response;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A JSON array inside a ResponseBody.
 */
public class ResponseBodyArray {
    private final JSONArray array;

    ResponseBodyArray(JSONArray array) {
        this.array = array;
    }

    public int length() {
        return array.length();
    }

    public ResponseBody getBody(int index) throws ResponseBody.ResponseBodyException {
        try {
            return new ResponseBody(array.getJSONObject(index));
        } catch (JSONException e) {
            throw new ResponseBody.ResponseBodyException(e);
        }
    }

    public String getString(int index) throws ResponseBody.ResponseBodyException {
        try {
            return array.getString(index);
        } catch (JSONException e) {
            throw new ResponseBody.ResponseBodyException(e);
        }
    }
}
