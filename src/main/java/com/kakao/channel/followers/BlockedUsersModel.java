/*
 * One page of blocked users plus the totals of blocked users and followers; both counts start at
 * 0.
 */
package com.kakao.channel.followers;

import com.kakao.base.model.BaseModel;
import com.kakao.channel.common.model.PlusBlockedUser;

import java.util.List;

public class BlockedUsersModel extends BaseModel {
    public List<PlusBlockedUser> blockedUser;
    public int blockedCount = 0;
    public int followerCount = 0;

}
