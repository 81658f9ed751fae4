/*
 * Pairs a profile id with a list position to identify one user to unblock.
 */
package com.kakao.channel.followers;

public class UnBlockUserFromFollowerListEvent {

    public long profileId;
    public int position;

    public    UnBlockUserFromFollowerListEvent(long profileId, int position) {
        this.profileId = profileId;
        this.position = position;
    }
}
