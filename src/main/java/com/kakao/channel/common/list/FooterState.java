package com.kakao.channel.common.list;

/**
 * Footer states a presenter sets. MoreableListLayout maps them to ListProgressItemLayout statuses.
 */
public enum FooterState {
    LOADING, HIDDEN, END, FAILED, MESSAGE
}
