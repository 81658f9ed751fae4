/*
 * Event carrying the profile id of a finished block, set once at construction.
 */
package com.kakao.channel.followers;

public class BlockFinishedEvent{
    long profileId;

    public BlockFinishedEvent(long profileId) {
        this.profileId = profileId;
    }

    public long getProfileId() {
        return profileId;
    }
}
