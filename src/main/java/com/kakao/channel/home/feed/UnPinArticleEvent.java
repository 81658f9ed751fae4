/*
 * Event payload pairing a final channel id with a mutable id string.
 */
package com.kakao.channel.home.feed;

public class UnPinArticleEvent {
	public final long channelId;
	public String id;

	public UnPinArticleEvent(long channelId, String id) {
		this.channelId  = channelId;
		this.id = id;
	}
}
