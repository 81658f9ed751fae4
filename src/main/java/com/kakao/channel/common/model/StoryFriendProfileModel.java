/*
 * Read-only friend profile holding an id, display name, thumbnail URL and status flags, and
 * sortable through compareTo. No setter or constructor is declared, so the fields keep their
 * initial values unless something assigns them directly; the flags have package visibility.
 */
package com.kakao.channel.common.model;

import com.kakao.base.model.BaseModel;
import com.kakao.base.util.PhonemeUtils;

public class StoryFriendProfileModel extends BaseModel implements Comparable<StoryFriendProfileModel> {

    private int id;
    private String displayName;
    private String profileThumbnailUrl;

    boolean followingStoryplus = false;
    boolean alreadyRecommended = false;
    /**
     * Unlike the other flags, this defaults to true, while dormant takes Java's false default.
     */
    boolean isValidUser = true;
    boolean dormant;
    boolean isFavorite = false;

    public String getDisplayName() {
        return displayName;
    }

    public int getId() {
        return id;
    }

    public String getProfileThumbnailUrl() {
        return profileThumbnailUrl;
    }

    public boolean isAlreadyRecommended() {
        return alreadyRecommended;
    }

    public boolean isDormant() {
        return dormant;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isFollowingStoryplus() {
        return followingStoryplus;
    }

    public boolean isValidUser() {
        return isValidUser;
    }

    @Override
    public String toString() {
        return "StoryFriendProfileModel{" +
                "id=" + id +
                ", displayName='" + displayName + '\'' +
                ", profileThumbnailUrl='" + profileThumbnailUrl + '\'' +
                ", followingStoryplus=" + followingStoryplus +
                ", alreadyRecommended=" + alreadyRecommended +
                ", isValidUser=" + isValidUser +
                ", isFavorite=" + isFavorite +
                '}';
    }

    /**
     * Orders first by the int that PhonemeUtils.startsWith gives each name (lower first), then by
     * String.compareTo on the names, then by id descending. For equal names with ids 3 and 7, the
     * id-3 profile gets 7 - 3 = 4, so id 7 sorts first.
     */
    @Override
    public int compareTo(StoryFriendProfileModel another) {
        int selfStartsWith = PhonemeUtils.startsWith(this.displayName);
        int otherStartsWith = PhonemeUtils.startsWith(another.displayName);

        if (selfStartsWith != otherStartsWith) {
            return selfStartsWith - otherStartsWith;
        }

        // Once the startsWith groups match, both display names must be non-null, because equals
        // and compareTo are called on them.
        if (!this.displayName.equals(another.displayName)) {
            return this.displayName.compareTo(another.displayName);
        }

        // by id
        return another.id - this.id;
    }
}
