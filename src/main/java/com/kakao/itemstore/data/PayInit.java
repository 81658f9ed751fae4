/*
 * Holds the payment-initialization response parsed by newPayInit: a payment id, a pay code, and
 * two flags for agreement and authentication. Missing keys give 0 for payId, false for both flags
 * and "" for payCode.
 */
package com.kakao.itemstore.data;

import org.json.JSONObject;

public final class PayInit {
    private boolean needAgree;
    private boolean needAuth;
    private String payCode;
    private long payId;

    private PayInit() {
    }

    public static PayInit newPayInit(JSONObject jsonObject) {
        PayInit payInit = new PayInit();
        payInit.payId = jsonObject.optLong("pay_id");
        payInit.needAgree = jsonObject.optBoolean("need_agree");
        payInit.needAuth = jsonObject.optBoolean("need_auth");
        payInit.payCode = jsonObject.optString("pay_code", "");
        return payInit;
    }

    public String getPayCode() {
        return this.payCode;
    }

    public long getPayId() {
        return this.payId;
    }

    public boolean isNeedAgree() {
        return this.needAgree;
    }

    public boolean isNeedAuth() {
        return this.needAuth;
    }
}
