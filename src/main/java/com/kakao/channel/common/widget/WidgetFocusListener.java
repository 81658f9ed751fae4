/*
 * Callback with a single method, setFocusUnit, whose effect each implementer defines.
 */
package com.kakao.channel.common.widget;

public interface WidgetFocusListener {
	public void setFocusUnit();
}
