/*
 * Builds one error message for channel creation from the server's per-field errors, falling back
 * to the base message and then to a fixed Korean prompt.
 */
package com.kakao.channel.createchannel;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.kakao.channel.common.model.ErrorModel;

public class CreateChannelErrorModel extends ErrorModel {
    @SerializedName("error_objs")
    CreateChanelErrorObject errorObjs;

    @Override
    public String getMessage() {
        if (errorObjs != null) {

            // Fields are tried in the order plusName, profileUri, statusMessage, keyword,
            // categoryId, and only the first element of each array is read; the first non-empty
            // one wins with its Korean label in brackets. Example: plusName null and profileUri
            // ["taken"] give "[아이디] taken".
            if (errorObjs.getPlusName() != null
                    && !TextUtils.isEmpty(errorObjs.getPlusName()[0])) {
                return "[이름] " + errorObjs.getPlusName()[0];
            } else if (errorObjs.getProfileUri() != null
                    && !TextUtils.isEmpty(errorObjs.getProfileUri()[0])) {
                return "[아이디] " + errorObjs.getProfileUri()[0];
            } else if (errorObjs.getStatusMessage() != null
                    && !TextUtils.isEmpty(errorObjs.getStatusMessage()[0])) {
                return "[한줄소개] " + errorObjs.getStatusMessage()[0];
            } else if (errorObjs.getKeyword() != null
                    && !TextUtils.isEmpty(errorObjs.getKeyword()[0])) {
                return "[채널 대표 검색어] " + errorObjs.getKeyword()[0];
            } else if (errorObjs.getCategoryId() != null
                    && !TextUtils.isEmpty(errorObjs.getCategoryId()[0])) {
                return "[카테고리] " + errorObjs.getCategoryId()[0];
            }
        }

        String message = super.getMessage();
        if (!TextUtils.isEmpty(message)) {
            return message;
        }

        return "입력 항목을 확인해주세요";
    }
}
