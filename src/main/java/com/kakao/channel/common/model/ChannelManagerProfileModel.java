package com.kakao.channel.common.model;

import com.kakao.base.model.BaseModel;
import com.kakao.base.util.PhonemeUtils;

/**
 * Data model class which contains profile data of a channel manager.
 * It has an 'id' field instead of a 'userId' field.
 */
public class ChannelManagerProfileModel extends BaseModel implements Comparable<ChannelManagerProfileModel> {
    private String displayName;
    private int id;
    private String profileThumbnailUrl;
    // whether this profile's following storyplus or not.
    boolean followingStoryPlus = false;
    // whether this user is already invited or not.
    boolean alreadyInvited = false;
    // whether this user's status is valid or not.
    boolean isValidUser = true;
    boolean isFavorite = false;
    boolean alreadyMember = false;
    boolean dormant;

    public String getDisplayName() {
        return displayName;
    }

    public int getId() {
        return id;
    }

    public String getProfileThumbnailUrl() {
        return profileThumbnailUrl;
    }

    public boolean isAlreadyInvited() {
        return alreadyInvited;
    }

    public boolean isAlreadyMember() {
        return alreadyMember;
    }

    public boolean isDormant() {
        return dormant;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isFollowingStoryPlus() {
        return followingStoryPlus;
    }

    public boolean isValidUser() {
        return isValidUser;
    }

    /*
     * compare in 3 ways
     * 1. category of the name's first letter
     * 2. name (ascending order)
     * 3. id (higher id first)
     */
    @Override
    public int compareTo(ChannelManagerProfileModel o) {
        // The first key is the value PhonemeUtils.startsWith gives for each name's first letter,
        // and a smaller value sorts first. Both display names must be non-null, because the name
        // comparison below dereferences them.
        int startOffsetThis = PhonemeUtils.startsWith(this.displayName);
        int startOffsetTarget = PhonemeUtils.startsWith(o.displayName);

        // Different first-letter categories decide the order outright, before the names are
        // compared.
        if (startOffsetThis != startOffsetTarget) {
            return startOffsetThis - startOffsetTarget;
        }

        // Within one category, String.compareTo orders by UTF-16 code unit and is case-sensitive,
        // so "Z" sorts before "a".
        if (this.displayName.equals(o.displayName) == false) {
            return this.displayName.compareTo(o.displayName);
        }
        // 위 조건이 다 같은 경우 new id 가 먼저 오도록 한다
        return o.id - this.id;
    }
}
