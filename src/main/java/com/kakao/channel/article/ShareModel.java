/*
 * One share entry parsed from JSON: id, actor profile and creation time string. createList maps
 * each array element through the private constructor. The printable time is computed on first
 * request and cached in a transient field.
 */
package com.kakao.channel.article;

import com.kakao.base.model.BaseModel;
import com.kakao.base.util.DateUtil;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.common.model.Profile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareModel extends BaseModel {
    /**
     * Transient, so it is left out of serialized forms and rebuilt on demand.
     */
    private transient String printableCreatedAt;

    private long id;
    private Profile actor;
    private String createdAt;

    public static ShareModel create(JSONObject json) {
        return new ShareModel(json);
    }

    public static List<ShareModel> createList(JSONArray array) {
        // A null array yields null rather than an empty list, and ShareListAdapter treats null as
        // zero rows.
        if (array == null) return null;

        List<ShareModel> model = new ArrayList<>(array.length());
        for (int i = 0, len = array.length(); i < len; i++) {
            // optJSONObject yields null for a non-object element, and the constructor then throws,
            // so one bad element aborts the whole list.
            model.add(create(array.optJSONObject(i)));
        }
        return model;
    }

    private ShareModel(JSONObject json) {
        if (json == null) throw new IllegalArgumentException("json should not be null");

        // Missing keys fall back to org.json's opt defaults instead of throwing.
        this.id = json.optLong(StringKeySet.id);
        this.actor = Profile.create(json.optJSONObject(StringKeySet.actor));
        this.createdAt = json.optString(StringKeySet.created_at);
    }

    public Profile getActor() {
        return actor;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public long getId() {
        return id;
    }

    /**
     * Computed once through DateUtil and then reused from the cache.
     */
    public String getPrintableCreatedAt() {
        if (printableCreatedAt != null) {
            return printableCreatedAt;
        }
        printableCreatedAt = DateUtil.getPrintableValue(createdAt);
        return printableCreatedAt;
    }

    public void setActor(Profile actor) {
        this.actor = actor;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(long id) {
        this.id = id;
    }
}
