package com.kakao.channel.info.coupon;

import com.kakao.base.model.BaseModel;

/**
 * A follow-feed coupon of the channel, as the coupon list and the use call return it.
 */
public class FollowFeedCouponModel extends BaseModel {

    public enum Status {
        available, using, expired, done, unknown
    }

    private int id;
    private String name;
    private String desc;
    private String status;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * A missing status, or one this app does not know, is unknown.
     */
    public Status getStatus() {
        for (Status s : Status.values()) {
            if (s.name().equals(status)) {
                return s;
            }
        }
        return Status.unknown;
    }
}
