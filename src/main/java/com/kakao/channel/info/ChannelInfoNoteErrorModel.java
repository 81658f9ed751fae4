/*
 * Error response model whose message prefers a field-specific error from error_objs over the
 * generic one. getMessage checks the field arrays in a fixed order and builds the message from the
 * first one whose first entry is non-empty.
 */
package com.kakao.channel.info;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.kakao.channel.common.model.ErrorModel;

public class ChannelInfoNoteErrorModel extends ErrorModel {

    /**
     * Gson fills this from the JSON key error_objs; it stays null when the response has no such
     * key.
     */
    @SerializedName("error_objs")
    ChannelInfoNoteErrorObject errorObjs;

    /**
     * Checks site_url, then phone, then email, then notes, and reads only index 0 of each. For
     * example, with site_url null and phone {"x"}, the result is the phone label followed by x. If
     * error_objs is present but no first entry is non-empty, a fixed generic message replaces the
     * server message; if error_objs is absent, the base message is returned unchanged.
     */
    @Override
    public String getMessage() {
        String message = super.getMessage();
        if (errorObjs != null) {
            if (errorObjs.site_url != null && !TextUtils.isEmpty(errorObjs.site_url[0])) {
                message = "[웹사이트] " + errorObjs.site_url[0];
            } else if (errorObjs.phone != null && !TextUtils.isEmpty(errorObjs.phone[0])) {
                message = "[전화번호]" + errorObjs.phone[0];
            } else if (errorObjs.email != null && !TextUtils.isEmpty(errorObjs.email[0])) {
                message = "[메일] " + errorObjs.email[0];
            } else if (errorObjs.notes != null && !TextUtils.isEmpty(errorObjs.notes[0])) {
                message = "[주소] " + errorObjs.notes[0];
            } else {
                message = "입력 항목을 확인해주세요";
            }
        }
        return message;
    }

}
