/*
 * Event carrying the total number of blocked users reported by the server; the count cannot change
 * after construction.
 */
package com.kakao.channel.followers;

import com.kakao.channel.common.event.Event;

public class BlockedUserNumberChangedEvent extends Event {
    public final int count;

    public BlockedUserNumberChangedEvent(int count){
        this.count = count;
    }
}
