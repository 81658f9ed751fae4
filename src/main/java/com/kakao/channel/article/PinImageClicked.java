/*
 * Empty Event subclass carrying no data, so its type alone is the signal.
 */
package com.kakao.channel.article;

import com.kakao.channel.common.event.Event;

public class PinImageClicked extends Event{

}
