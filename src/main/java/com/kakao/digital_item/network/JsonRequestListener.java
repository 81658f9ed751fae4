/*
 * Callback receiving an HTTP status together with the response as a JSONObject.
 */
package com.kakao.digital_item.network;

import org.json.JSONObject;

public interface JsonRequestListener {
    void onComplete(final int httpStatus, final JSONObject response);
}
