/*
 * Chains intents so that each one carries the next under REDIRECT_INTENT, letting a screen launch
 * its follow-up after it finishes.
 */
package com.kakao.channel.common.redirect;

import android.content.Intent;

import java.util.ArrayList;

public class RedirectIntentBuilder {
    public static final String REDIRECT_INTENT = "redirect_intent";
    public static final String REQUEST_CODE = "redirect_request_code";
    private final ArrayList<Intent> list;

    public RedirectIntentBuilder() {
        this.list = new ArrayList<>();
    }

    /**
     * 다음에 실행할 Intent를 추가한다.
     */
    public RedirectIntentBuilder addNextIntent(Intent nextIntent) {
        list.add(nextIntent);
        return this;
    }

    /**
     * requestCode를 담아 다음에 실행할 Intent를 추가한다.
     */
    public RedirectIntentBuilder addNextIntentForResult(Intent nextIntent, int requestCode) {
        nextIntent.putExtra(RedirectIntentBuilder.REQUEST_CODE, requestCode);
        list.add(nextIntent);
        return this;
    }

    public Intent build() {
        // With no intents an empty Intent is returned; with exactly one, that intent is returned
        // with no extra added.
        if (list.isEmpty()) {
            return new Intent();
        }

        // Walking backward nests the chain: for [A, B, C], B gets C first, then A gets B, and A is
        // returned. The caller's intents are modified in place.
        for (int i = list.size() - 1; i > 0; i--) {
            Intent currentNextIntent = list.get(i);
            Intent previousIntent = list.get(i - 1);
            previousIntent.putExtra(REDIRECT_INTENT, currentNextIntent);
        }

        return list.get(0);
    }
}
