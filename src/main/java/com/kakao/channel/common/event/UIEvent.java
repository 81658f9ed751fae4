package com.kakao.channel.common.event;

/**
 * 사용자 confirm이 필요한 요청을 사용자에게 전달할 때 사용된다.
 */
public class UIEvent extends Event {
	public boolean cancelable;
	public String title;
	public String message;
	/**
	 * Callbacks are assigned directly and may be left null.
	 */
	public Runnable onOk;
	public Runnable onCancel;
}
