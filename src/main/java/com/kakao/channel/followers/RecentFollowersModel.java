package com.kakao.channel.followers;

import com.kakao.base.model.BaseModel;
import com.kakao.channel.common.model.Profile;

import java.util.List;

/**
 * One page of followers. Both counts stay 0 when the response omits them.
 */
public class RecentFollowersModel extends BaseModel {
    public List<Profile> followers;
    public int blockedCount = 0;
    public int followerCount = 0;  // 팔로어 수
    public long lastCreatedAt = 0; // 이전 호출에서 받았던 응답의 가장 오래된 id 에 해당하는 created_at 값
}
