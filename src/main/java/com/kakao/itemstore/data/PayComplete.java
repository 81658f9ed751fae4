/*
 * Wraps the payment-completion response and exposes only "chat_id", which reads 0 when absent or
 * not numeric.
 */
package com.kakao.itemstore.data;

import org.json.JSONObject;

public final class PayComplete {
    private long chatId;

    private PayComplete() {
    }

    public static PayComplete newPayComplete(JSONObject jsonObject) {
        PayComplete payComplete = new PayComplete();
        payComplete.chatId = jsonObject.optLong("chat_id");
        return payComplete;
    }

    public long getChatId() {
        return this.chatId;
    }
}
