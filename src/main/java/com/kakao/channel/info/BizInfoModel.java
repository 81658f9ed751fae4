/*
 * Holds business owner details that Gson maps from JSON, where some fields use snake_case keys via
 * `@SerializedName`. Strings start empty rather than null, so they can be read without null
 * checks. `clear` empties every string, sets `commSellType` to 0 and sets the agreement flag to
 * false.
 */
package com.kakao.channel.info;

import com.google.gson.annotations.SerializedName;
import com.kakao.base.model.BaseModel;

/**
 * 사업자 정보 model
 */
public class BizInfoModel extends BaseModel {
    public String bizName = "";
    public String ownerName = "";
    public String address = "";
    public String phone = "";
    public String email = "";

    @SerializedName("biz_number")
    public String bizNo = "";

    public String agreement_outlink = "";

    @SerializedName("seller_type")
    public int commSellType = -1;

    @SerializedName("report_no")
    public String commSellReportNo = "";

    @SerializedName("agreement")
    public boolean privacy_agreement = false;

    public void clear() {
        bizName = "";
        ownerName = "";
        address = "";
        phone = "";
        email = "";
        bizNo = "";
        agreement_outlink = "";
        commSellType = 0;
        commSellReportNo = "";
        privacy_agreement = false;
    }
}
