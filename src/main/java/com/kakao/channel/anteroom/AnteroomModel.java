package com.kakao.channel.anteroom;

import com.kakao.base.model.BaseModel;
import com.kakao.channel.common.model.Member;

import java.util.List;

/**
 * The anteroom of a user with no channel to open: invitations still pending and the channels the
 * user already manages.
 */
public class AnteroomModel extends BaseModel {
    List<Member> invitations;
    List<Member> members;

    public List<Member> getInvitations() {
        return invitations;
    }

    public List<Member> getMembers() {
        return members;
    }
}
