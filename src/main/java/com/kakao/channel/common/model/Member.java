/*
 * Membership record linking a person to a channel, with a role, an invitation status, contact
 * details and profiles for the inviter, the channel and the person. Gson maps the lowercase role
 * and status strings onto the enums. Pinning is derived from pinnedAt being non-empty, and
 * compareTo orders members by that flag.
 */
package com.kakao.channel.common.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.kakao.base.model.BaseModel;
import com.kakao.base.util.DateUtil;

public class Member extends BaseModel implements Comparable<Member> {

    private Role role;
    private String updatedAt;
    private String secondaryPhone;
    private String pinnedAt;
    private String name;
    private long id;
    /**
     * Raw relationship code. isMe compares it case-sensitively with "S", whereas
     * Relationship.parse ignores case.
     */
    private String relationship;
    private String secondaryEmail;
    private String channelId;
    private Status status;
    private String phone;
    private String email;
    private Profile inviter;
    private Profile channel;
    private Profile personalProfile;

    public enum Role {
        @SerializedName("master") MASTER,
        @SerializedName("manager") MANAGER
    }

    public enum Status {
        @SerializedName("registered") REGISTERED,
        @SerializedName("invited") INVITED
    }


    public Profile getChannel() {
        return channel;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getEmail() {
        return email;
    }

    public long getId() {
        return id;
    }

    public Profile getInviter() {
        return inviter;
    }

    public String getName() {
        return name;
    }

    public Profile getPersonalProfile() {
        return personalProfile;
    }

    public String getPhone() {
        return phone;
    }

    public String getPinnedAt() {
        return pinnedAt;
    }

    /**
     * 채널의 생성 계정인 master. 등록받은 매니저 = manager
     */
    public Role getRole() {
        return role;
    }

    public String getSecondaryEmail() {
        return secondaryEmail;
    }

    public String getSecondaryPhone() {
        return secondaryPhone;
    }

    public Status getStatus() {
        return status;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public boolean isMe() {
        return "S".equals(relationship);
    }

    public boolean isPinned() {
        // A null pinnedAt and an empty one both count as not pinned.
        return !TextUtils.isEmpty(pinnedAt);
    }

    /**
     * The only setter here, so a name can be changed locally after parsing.
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Member{" +
                "role=" + role +
                ", updatedAt='" + updatedAt + '\'' +
                ", secondaryPhone='" + secondaryPhone + '\'' +
                ", pinnedAt='" + pinnedAt + '\'' +
                ", name='" + name + '\'' +
                ", id=" + id +
                ", relationship='" + relationship + '\'' +
                ", secondaryEmail='" + secondaryEmail + '\'' +
                ", channelId='" + channelId + '\'' +
                ", status=" + status +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", inviter=" + inviter +
                ", channel=" + channel +
                ", personalProfile=" + personalProfile +
                '}';
    }

    /**
     * Returns -1 when only the other member is pinned and 1 when only this one is, so an ascending
     * sort puts unpinned members first. Two pinned members compare equal.
     */
    @Override
    public int compareTo(Member other) {
        String otherPinnedDateString = other.getPinnedAt();
        boolean isOtherPinned = other.isPinned();
        boolean isMyPinned = this.isPinned();
        if (isOtherPinned && isMyPinned) {
            return 0;
        } else if (isOtherPinned && !isMyPinned) {
            return -1;
        } else if (!isOtherPinned && isMyPinned) {
            return 1;
        }

        // Reached only when neither member is pinned. The result is the DateUtil time of other
        // minus this, cast to int.
        return (int) (DateUtil.dateToTime(otherPinnedDateString) - DateUtil.dateToTime(this.pinnedAt));
    }
}
