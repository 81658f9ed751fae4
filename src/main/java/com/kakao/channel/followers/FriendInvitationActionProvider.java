package com.kakao.channel.followers;

import android.content.Context;

import com.kakao.channel.article.ShareActionProvider;

/**
 * The invitation button of the followers and managers screens: the same icon button as the
 * article's share item.
 */
public class FriendInvitationActionProvider extends ShareActionProvider {

    public FriendInvitationActionProvider(Context context) {
        super(context);
    }
}
