/*
 * Extends the common error model so that a call-to-action error names the first input field the
 * server rejected. When error_objs is present, getMessage checks the fields in a fixed order and
 * returns a Korean label plus that field's first message. If no field is usable, it returns a
 * generic prompt. Without error_objs it keeps the base message.
 */
package com.kakao.channel.info;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.kakao.channel.common.model.ErrorModel;

public class Call2ActionErrorModel extends ErrorModel {
    @SerializedName("error_objs")
    Call2ActionErrorObject errorObjs;

    @Override
    public String getMessage() {
        String error = super.getMessage();
        if (null != errorObjs) {
            // The priority order is type, format, link, Android action, Android install, iOS
            // action, iOS install, then tel. For example, if both format and tel carry messages,
            // only the format one is shown. Only index 0 of each array is read, and the check is
            // for null, not length.
            if (null != errorObjs.type && !TextUtils.isEmpty(errorObjs.type[0])) {
                error = "[버튼 종류] " + errorObjs.type[0];
            } else if (null != errorObjs.format && !TextUtils.isEmpty(errorObjs.format[0])) {
                error = "[format] " + errorObjs.format[0];
            } else if (null != errorObjs.link && !TextUtils.isEmpty(errorObjs.link[0])) {
                error = "[웹사이트] " + errorObjs.link[0];
            } else if (null != errorObjs.androidActionUrl && !TextUtils.isEmpty(errorObjs.androidActionUrl[0])) {
                error = "[안드로이드 실행 URL] " + errorObjs.androidActionUrl[0];
            } else if (null != errorObjs.androidInstallUrl && !TextUtils.isEmpty(errorObjs.androidInstallUrl[0])) {
                error = "[안드로이드 다운로드 URL] " + errorObjs.androidInstallUrl[0];
            } else if (null != errorObjs.iosActionUrl && !TextUtils.isEmpty(errorObjs.iosActionUrl[0])) {
                error = "[아이폰 실행 URL] " + errorObjs.iosActionUrl[0];
            } else if (null != errorObjs.iosInstallUrl && !TextUtils.isEmpty(errorObjs.iosInstallUrl[0])) {
                error = "[아이폰 다운로드 URL] " + errorObjs.iosInstallUrl[0];
            } else if (null != errorObjs.tel && !TextUtils.isEmpty(errorObjs.tel[0])) {
                error = "[전화번호] " + errorObjs.tel[0];
            } else {
                error = "입력 항목을 확인해주세요";
            }
        }
        return error;
    }
}
