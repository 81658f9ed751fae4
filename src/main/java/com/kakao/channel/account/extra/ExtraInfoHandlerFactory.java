/*
 * Picks the handler for a screen type. The phone and email types get handlers built from the same
 * JSON string, and any other type, including TYPE_EXTRA_NONE, yields null, which makes the
 * presenter's init close the activity.
 */
package com.kakao.channel.account.extra;

public class ExtraInfoHandlerFactory {

    public static ExtraInfoHandler build(int type, String data) {
        switch (type) {
            case ModifyExtraInfoActivity.TYPE_EXTRA_PHONE: return new ExtraPhoneInfoHandler(data);
            case ModifyExtraInfoActivity.TYPE_EXTRA_EMAIL: return new ExtraEmailInfoHandler(data);
            default: return null;
        }
    }

}
