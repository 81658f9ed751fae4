/*
 * Event subclass with no fields or behaviour of its own.
 */
package com.kakao.channel.home;

import com.kakao.channel.common.event.Event;

public class UpdateEvent extends Event {
	public UpdateEvent() {
		super();
	}
}
