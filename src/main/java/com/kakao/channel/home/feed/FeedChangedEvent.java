/*
 * Empty event type that carries no data beyond the type itself.
 */
package com.kakao.channel.home.feed;

public class FeedChangedEvent {
}
