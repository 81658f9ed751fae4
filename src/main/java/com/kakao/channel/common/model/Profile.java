/*
 * User or channel profile, built either by create from a JSONObject or by filling its fields
 * directly. create copies names, image URLs, counts and flags, using defaults for missing keys,
 * and maps the relationship code to an enum. It leaves status objects, restrictions and
 * restrictionUrl unset. Status text, the restriction check and the status array are derived from
 * those fields, so a profile built only by create gets empty answers from them.
 */
package com.kakao.channel.common.model;

import com.kakao.base.model.BaseModel;
import com.kakao.channel.common.constant.StringKeySet;

import java.util.Arrays;

import org.apache.commons.lang.ArrayUtils;
import org.json.JSONObject;

public class Profile extends BaseModel {

    private long id;
    private String displayName;
    private String profileThumbnailUrl;
    private String profileImageUrl;
    private String profileImageUrl2;
    private boolean isDefaultProfileImage;
    private String bgImageUrl;
    private String bgImageUrl2;
    private int activityCount;
    private int followerCount;
    /**
     * Public and mutable, like vip and dormant, so callers can change these without setters.
     */
    public Relationship relationship;
    private StatusObject[] statusObjects;
    private String restrictionUrl;
    private String[] restrictions;
    public boolean vip;
    public boolean dormant;

    /**
     * Returns null for a null object. Missing strings become empty, missing numbers 0, and missing
     * booleans false.
     */
    public static Profile create(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        Profile profile = new Profile();
        // Stored as an absolute value, so -42 and 42 both give 42.
        profile.id = Math.abs(jsonObject.optLong(StringKeySet.id));
        profile.displayName = jsonObject.optString(StringKeySet.display_name);
        profile.profileThumbnailUrl = jsonObject.optString(StringKeySet.profile_thumbnail_url);
        profile.profileImageUrl = jsonObject.optString(StringKeySet.profile_image_url);
        profile.profileImageUrl2 = jsonObject.optString(StringKeySet.profile_image_url2);
        profile.isDefaultProfileImage = jsonObject.optBoolean(StringKeySet.isDefaultProfileImage, false);
        profile.bgImageUrl = jsonObject.optString(StringKeySet.bg_image_url);
        profile.bgImageUrl2 = jsonObject.optString(StringKeySet.bg_image_url2);
        profile.activityCount = jsonObject.optInt(StringKeySet.activity_count);
        profile.followerCount = jsonObject.optInt(StringKeySet.follower_count);
        // optString gives an empty string for a missing key, which parse maps to NONE.
        profile.relationship = Relationship.parse(jsonObject.optString(StringKeySet.relationship));
        profile.vip = jsonObject.optBoolean(StringKeySet.vip, false);
        profile.dormant = jsonObject.optBoolean(StringKeySet.dormant, false);
        return profile;
    }

    /**
     * TEMP SOLUTION
     */
    public static final Profile makeUnstableModelForMentionInput(DecoratorProfileModel model) {
        Profile profile = new Profile();
        profile.id = (int) model.getId();
        profile.displayName = model.getText();
        return profile;
    }

    public int getActivityCount() {
        return activityCount;
    }

    public String getBgImageUrl() {
        return bgImageUrl;
    }

    public String getBgImageUrl2() {
        return bgImageUrl2;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public long getId() {
        return id;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getProfileImageUrl2() {
        return profileImageUrl2;
    }

    public String getProfileThumbnailUrl() {
        return profileThumbnailUrl;
    }

    public String getRestrictionUrl() {
        return restrictionUrl;
    }

    /**
     * Only the first status object counts, and only when its type is TEXT. A null or empty array,
     * or any other type, gives an empty string.
     */
    public String getStatusMessage() {
        if (ArrayUtils.isNotEmpty(statusObjects) && statusObjects[0].getObjectType() == StatusObject.ObjectType.TEXT) {
            return ((TextObject) statusObjects[0]).getMessage();
        } else {
            return "";
        }
    }

    public StatusObject[] getStatusObjects() {
        // Replaces null with an empty array and keeps it, so later callers always receive a
        // non-null array.
        if (statusObjects == null) {
            statusObjects = new StatusObject[0];
        }
        return statusObjects;
    }

    public boolean isDefaultProfileImage() {
        return isDefaultProfileImage;
    }

    /**
     * True when any entry maps to a type other than NONE. Unknown strings map to NONE, so
     * ["none","other"] is false and ["none","blocked"] is true.
     */
    public boolean isRestricted() {
        if (restrictions == null) {
            return false;
        }

        for (String restriction : restrictions) {
            if (RestrictionType.getType(restriction) != RestrictionType.NONE) {
                return true;
            }
        }

        return false;
    }

    public boolean isVip() {
        return vip;
    }

    public void setBgImageUrl2(String bgImageUrl) {
        this.bgImageUrl2 = bgImageUrl;
    }

    public void setProfileImageUrl2(String profileImageUrl) {
        this.profileImageUrl2 = profileImageUrl;
    }

    public void setRestrictionUrl(String restrictionUrl) {
        this.restrictionUrl = restrictionUrl;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    @Override
    public String toString() {
        // restrictions and restrictionUrl are left out of the text.
        return "Profile{" +
                "id=" + id +
                ", displayName='" + displayName + '\'' +
                ", profileThumbnailUrl='" + profileThumbnailUrl + '\'' +
                ", profileImageUrl='" + profileImageUrl + '\'' +
                ", profileImageUrl2='" + profileImageUrl2 + '\'' +
                ", isDefaultProfileImage=" + isDefaultProfileImage +
                ", bgImageUrl='" + bgImageUrl + '\'' +
                ", bgImageUrl2='" + bgImageUrl2 + '\'' +
                ", activityCount=" + activityCount +
                ", followerCount=" + followerCount +
                ", relationship=" + relationship +
                ", statusObjects=" + Arrays.toString(statusObjects) +
                ", vip=" + vip +
                ", dormant=" + dormant +
                '}';
    }

    public void updateActivityCount(int activityCount) {
        this.activityCount = activityCount;
    }

    public enum RestrictionType {
        NONE("none"), ACTIVITY("activity"), BLOCKED("blocked");

        String type;

        RestrictionType(String type) {
            this.type = type;
        }

        /**
         * Case-sensitive exact match on the stored string. Null or unrecognised input falls back
         * to NONE.
         */
        public static RestrictionType getType(String type) {
            for (RestrictionType restrictionType : RestrictionType.values()) {
                if (restrictionType.type.equals(type)) {
                    return restrictionType;
                }
            }

            return NONE;
        }
    }
}
