/*
 * Carries the id of the profile whose invite button was tapped, handled by
 * FriendInvitationForManagerActivity's event method.
 */
package com.kakao.channel.invitation;

import com.kakao.channel.common.event.Event;

public class FriendInvitationForManagerEvent extends Event {
    int profileId;

    public FriendInvitationForManagerEvent(int profileId){
        this.profileId = profileId;
    }

    public int getProfileId() {
        return profileId;
    }
}
