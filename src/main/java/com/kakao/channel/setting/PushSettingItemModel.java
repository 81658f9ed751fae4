/*
 * One push notification setting: a Type and an on/off flag, sortable by the Type's order.
 * Type.parse maps raw key strings case-insensitively and falls back to UNKNOWN.
 */
package com.kakao.channel.setting;

import com.kakao.base.model.BaseModel;

public class PushSettingItemModel extends BaseModel implements Comparable<PushSettingItemModel> {
    public enum Type {
        BASIC("basic", 0),
        COMMENT_AND_SHARE("follower_activity", 1),
        UNKNOWN("unknown", 2);

        public final String key;
        public final int order;

        Type(String key, int order) {
            this.key = key;
            this.order = order;
        }

        /**
         * Case-insensitive match on key, e.g. "BASIC" gives BASIC; null or unmatched input gives
         * UNKNOWN, since equalsIgnoreCase returns false for null.
         */
        public static Type parse(String rawType) {
            for (Type type : values()) {
                if (type.key.equalsIgnoreCase(rawType)) {
                    return type;
                }
            }
            return UNKNOWN;
        }

        /**
         * Returns the key, e.g. COMMENT_AND_SHARE prints follower_activity.
         */
        @Override
        public String toString() {
            return key;
        }
    }

    Type type = Type.UNKNOWN;
    boolean active = false;

    public PushSettingItemModel(Type type, boolean on) {
        this.type = type;
        this.active = on;
    }

    /**
     * A null type is reported as UNKNOWN, so compareTo never sees null.
     */
    public Type getType() {
        return type == null ? Type.UNKNOWN : type;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Ascending by order: BASIC 0, COMMENT_AND_SHARE 1, UNKNOWN 2; the subtraction cannot overflow
     * with these small values.
     */
    @Override
    public int compareTo(PushSettingItemModel another) {
        return getType().order - another.getType().order;
    }
}
