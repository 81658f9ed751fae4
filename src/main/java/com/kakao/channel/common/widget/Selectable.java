/*
 * Contract for objects that can be told whether they are pressed.
 */
package com.kakao.channel.common.widget;

public interface Selectable {

    void setPressed(boolean pressed);

}
