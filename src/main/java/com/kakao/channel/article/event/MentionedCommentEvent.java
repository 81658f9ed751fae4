/*
 * Event wrapping one Profile, set by the constructor and returned unchanged by getProfile.
 */
package com.kakao.channel.article.event;

import com.kakao.channel.common.event.Event;
import com.kakao.channel.common.model.Profile;

public class MentionedCommentEvent extends Event {
    Profile profile;

    public MentionedCommentEvent(Profile profile) {
        this.profile = profile;
    }

    public Profile getProfile() {
        return profile;
    }
}
