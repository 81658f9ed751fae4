/*
 * Event payload that carries a single id string.
 */
package com.kakao.channel.home.feed;

public class StatClickEvent {
	public String id;

	public StatClickEvent(String id) {
		this.id = id;
	}
}
