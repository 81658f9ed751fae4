/*
 * Channel profile settings parsed from JSON. Most fields are private and read through getters,
 * while hasBizInfo and call2action are public and channel is package-private. The follow-feed
 * coupon state arrives as a raw string and becomes the FollowFeedCoupon enum only when read.
 */
package com.kakao.channel.info;

import com.google.gson.annotations.SerializedName;
import com.kakao.base.model.BaseModel;
import com.kakao.channel.article.CategoryItemModel;
import com.kakao.channel.common.model.Member;
import com.kakao.channel.common.model.Profile;

public class SettingsProfileModel extends BaseModel {

    private String katalkRelatedEmail;
    private String phone;
    private String yellowRelatedEmail;
    private String email;
    private String notes;
    private String profileUri;
    private Member member;
    private String nameToBeChanged;
    private String siteUrl;
    private String[] keywords;
    private boolean uriSearchable;
    private boolean nameChangeWaiting;
    private long id;
    private int categoryId;
    /**
     * The JSON key biz_info maps onto this flag.
     */
    @SerializedName("biz_info")
    public boolean hasBizInfo = false;
    public boolean call2action = false;
    private CategoryItemModel[] categories;
    private String followFeedCoupon;
    Profile channel;

    public CategoryItemModel[] getCategories() {
        return categories;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public Profile getChannel() {
        return channel;
    }

    public String getEmail() {
        return email;
    }

    /**
     * A missing value reads as hidden. Otherwise Enum.valueOf needs an exact, case-sensitive match
     * of "on", "off" or "hidden", and throws IllegalArgumentException for any other string.
     */
    public FollowFeedCoupon getFollowFeedCoupon() {
        return followFeedCoupon == null ? FollowFeedCoupon.hidden : FollowFeedCoupon.valueOf(followFeedCoupon);
    }

    public long getId() {
        return id;
    }

    public String getKatalkRelatedEmail() {
        return katalkRelatedEmail;
    }

    public String[] getKeywords() {
        return keywords;
    }

    public Member getMember() {
        return member;
    }

    public String getNameToBeChanged() {
        return nameToBeChanged;
    }

    public String getNotes() {
        return notes;
    }

    public String getPhone() {
        return phone;
    }


    public String getProfileUri() {
        return profileUri;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public String getYellowRelatedEmail() {
        return yellowRelatedEmail;
    }

    public boolean isNameChangeWaiting() {
        return nameChangeWaiting;
    }

    public boolean isUriSearchable() {
        return uriSearchable;
    }


    /**
     * The lowercase constant names are what valueOf matches against the raw server strings.
     */
    public enum FollowFeedCoupon {
        on, off, hidden
    }


}
