/*
 * Marker event with no fields; its type alone carries the meaning.
 */
package com.kakao.channel.article;

import com.kakao.channel.common.event.Event;

public class ActivityFinishEvent extends Event {
}
