/*
 * Models an error whose message falls back, when the server's message is empty, to the first code
 * in error_objs and then to a fixed text.
 */
package com.kakao.channel.account;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.kakao.channel.common.model.ErrorModel;

public class SmsErrorModel extends ErrorModel {
    @SerializedName("error_objs")
    ErrorObject errorObjs;

    @Override
    public String getMessage() {
        String message = super.getMessage();
        if(TextUtils.isEmpty(message)) {
            // For example, an empty message with code ["A"] returns "A". A null array, an empty
            // array or a null first entry gives the fixed text.
            if(errorObjs != null && errorObjs.code != null && errorObjs.code.length > 0 && errorObjs.code[0] != null) {
                message = errorObjs.code[0];
            } else {
                message = "오류가 발생하였습니다";
            }
        }
        return message;
    }

    public class ErrorObject {
        String[] code;
    }
}
