/*
 * Throwable carrying a maintenance notice parsed from JSON, so it can be raised through error
 * paths together with its status, title and message.
 */
package com.kakao.channel.common.model;

import com.kakao.base.BaseStringKeySet;
import com.kakao.base.compatibility.KeepClassFromProguard;
import com.kakao.channel.common.constant.StringKeySet;

import org.json.JSONObject;

public class MaintenanceModel extends Throwable implements KeepClassFromProguard {
    private int status;
    private String message;
    private String title;

    /**
     * jsonObject must be non-null. The opt getters turn missing keys into status 0 and empty
     * strings rather than exceptions.
     */
    public static MaintenanceModel create(JSONObject jsonObject) {
        MaintenanceModel maintenanceModel = new MaintenanceModel();
        maintenanceModel.status = jsonObject.optInt(BaseStringKeySet.status);
        maintenanceModel.message = jsonObject.optString(StringKeySet.message);
        maintenanceModel.title = jsonObject.optString(StringKeySet.title);
        return maintenanceModel;
    }

    public int getCode() {
        return status;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }
}
