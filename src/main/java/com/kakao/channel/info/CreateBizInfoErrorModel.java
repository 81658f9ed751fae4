/*
 * Turns a business-info creation error response into a single message for the user. getMessage
 * starts from the base class's message. If the response carried an error_objs object, it picks the
 * first field, in a fixed order, whose first entry is non-empty. The order is business name,
 * owner, address, phone, email, business number, terms link, then report number. It returns that
 * entry behind the field's bracketed label. For example, with bizName null and ownerName
 * ["required"], the result is "[대표] required".
 */
package com.kakao.channel.info;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.kakao.channel.common.model.ErrorModel;

public class CreateBizInfoErrorModel extends ErrorModel {

    @SerializedName("error_objs")
    CreateBizInfoErrorObject errorObjs;

    @Override
    public String getMessage() {
        String message = super.getMessage();
        // Without error_objs, the base message is returned unchanged.
        if (errorObjs != null) {
            if (errorObjs.bizName != null && !TextUtils.isEmpty(errorObjs.bizName[0])) {
                message = "[상호] " + errorObjs.bizName[0];
            } else if (errorObjs.ownerName != null && !TextUtils.isEmpty(errorObjs.ownerName[0])) {
                message = "[대표] " + errorObjs.ownerName[0];
            } else if (errorObjs.address != null && !TextUtils.isEmpty(errorObjs.address[0])) {
                message = "[주소] " + errorObjs.address[0];
            } else if (errorObjs.phone != null && !TextUtils.isEmpty(errorObjs.phone[0])) {
                message = "[전화번호] " + errorObjs.phone[0];
            } else if (errorObjs.email != null && !TextUtils.isEmpty(errorObjs.email[0])) {
                message = "[메일] " + errorObjs.email[0];
            } else if (errorObjs.bizNumber != null && !TextUtils.isEmpty(errorObjs.bizNumber[0])) {
                message = "[사업자번호] " + errorObjs.bizNumber[0];
            } else if (errorObjs.agreementOutlink != null && !TextUtils.isEmpty(errorObjs.agreementOutlink[0])) {
                message = "[이용약관] " + errorObjs.agreementOutlink[0];
            } else if (errorObjs.reportNo != null && !TextUtils.isEmpty(errorObjs.reportNo[0])) {
                message = "[통신판매번호] " + errorObjs.reportNo[0];
            } else {
                // error_objs was present, but no field has a non-empty first entry, so a generic
                // prompt to check the inputs replaces the base message.
                message = "입력 항목을 확인해주세요";
            }
        }
        return message;
    }
}
