/*
 * Gson target for the error_objs object. Each array holds the server's error strings for one
 * input, mapped from snake_case keys where annotated. CreateBizInfoErrorModel reads only index 0.
 */
package com.kakao.channel.info;

import com.google.gson.annotations.SerializedName;
import com.kakao.base.compatibility.KeepClassFromProguard;

public class CreateBizInfoErrorObject implements KeepClassFromProguard {
    String[] address;
    @SerializedName("agreement_outlink")
    String[] agreementOutlink;
    @SerializedName("biz_name")
    String[] bizName;
    @SerializedName("biz_number")
    String[] bizNumber;
    String[] email;
    @SerializedName("owner_name")
    String[] ownerName;
    String[] phone;
    String[] reportNo;
}
