/*
 * Parses payment terms from JSON: shortTerms comes from "short_terms" and termsUrl from the "link"
 * key, each "" when absent.
 */
package com.kakao.itemstore.data;

import org.json.JSONObject;

public final class PaymentTerms {
    private String shortTerms;
    private String termsUrl;

    private PaymentTerms() {
    }

    public static PaymentTerms newPaymentTerms(JSONObject jsonObject) {
        PaymentTerms paymentTerms = new PaymentTerms();
        paymentTerms.shortTerms = jsonObject.optString("short_terms", "");
        paymentTerms.termsUrl = jsonObject.optString("link", "");
        return paymentTerms;
    }

    public String getShortTerms() {
        return this.shortTerms;
    }

    public String getTermsUrl() {
        return this.termsUrl;
    }
}
