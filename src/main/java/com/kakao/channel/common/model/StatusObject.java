/*
 * Abstract base for profile status entries. Gson reads object_type into ObjectType, whose only
 * value is TEXT, and Profile checks it before casting an entry.
 */
package com.kakao.channel.common.model;

import com.google.gson.annotations.SerializedName;
import com.kakao.base.model.BaseModel;

/**
 * Model for profile description
 *
 */
public abstract class StatusObject extends BaseModel {

    public enum ObjectType {
        @SerializedName("text") TEXT;
    }

    @SerializedName("object_type")
    protected ObjectType objectType;

    public ObjectType getObjectType() {
        return objectType;
    }

}
