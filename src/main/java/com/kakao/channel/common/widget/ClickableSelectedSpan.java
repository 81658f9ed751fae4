package com.kakao.channel.common.widget;

import android.text.style.ClickableSpan;

/**
 * A clickable span that remembers whether it is being pressed, so it can draw itself pressed.
 */
public abstract class ClickableSelectedSpan extends ClickableSpan {
    private boolean pressed;

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }
}
