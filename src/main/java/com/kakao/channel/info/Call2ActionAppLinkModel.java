/*
 * Holds one platform's app link as an action URL and an install URL, with value equality, a
 * JSON-like string form and in-place copying from another instance.
 */
package com.kakao.channel.info;

import com.kakao.base.model.BaseModel;

public class Call2ActionAppLinkModel extends BaseModel {

    public String actionUrl = null;
    public String installUrl = null;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Call2ActionAppLinkModel.class != o.getClass()) return false;

        Call2ActionAppLinkModel that = (Call2ActionAppLinkModel) o;

        if (actionUrl != null ? !actionUrl.equals(that.actionUrl) : that.actionUrl != null)
            return false;
        // Both URLs are compared null-safely, so two links with null in the same field are equal.
        return installUrl != null ? installUrl.equals(that.installUrl) : that.installUrl == null;

    }

    @Override
    public int hashCode() {
        int result = actionUrl != null ? actionUrl.hashCode() : 0;
        result = 31 * result + (installUrl != null ? installUrl.hashCode() : 0);
        return result;
    }

    /**
     * Copies both fields from target; a null target resets both URLs to null, because a fresh
     * instance starts with nulls.
     */
    public void overwriteModel(Call2ActionAppLinkModel target) {
        if (target == null) {
            target = new Call2ActionAppLinkModel();
        }
        actionUrl = target.actionUrl;
        installUrl = target.installUrl;
    }

    @Override
    public String toString() {
        // Values are appended without escaping, and a null URL appears as the quoted word null,
        // e.g. {"actionUrl":"null", "installUrl":"x"}.
        StringBuilder builder = new StringBuilder("{");
        builder.append("\"actionUrl\":\"").append(actionUrl);
        builder.append("\", \"installUrl\":\"").append(installUrl);
        builder.append("\"}");
        return builder.toString();
    }

}
