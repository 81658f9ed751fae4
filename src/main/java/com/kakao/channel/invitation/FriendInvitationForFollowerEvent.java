/*
 * Carries the id of the profile whose invite button was tapped in a follower list row, posted on
 * the EventBus.
 */
package com.kakao.channel.invitation;

import com.kakao.channel.common.event.Event;

public class FriendInvitationForFollowerEvent extends Event {
    int profileId;

    public FriendInvitationForFollowerEvent(int profileId){
        this.profileId = profileId;
    }

    public int getProfileId() {
        return profileId;
    }
}
