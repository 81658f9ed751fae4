/*
 * Marker event with no fields. LikesRecyclerActivity finishes itself when it receives one.
 */
package com.kakao.channel.article;

import com.kakao.channel.common.event.Event;

public class NoMoreItemEvent extends Event {}
