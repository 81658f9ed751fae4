/*
 * Tracks which ClickableSelectedSpan is under the finger, with mPressedSpan as the state shared
 * across touch events. ACTION_DOWN finds the span at the touch point and marks it pressed. A move
 * that leaves that span clears it. Any other action clears a still-pressed span and, only when
 * shouldClickEvent is true, passes the event to LinkMovementMethod so a click can fire. Every
 * touch is reported as consumed.
 */
package com.kakao.channel.common.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTouchMovementMethod extends LinkMovementMethod {
    private ClickableSelectedSpan mPressedSpan;
    private boolean shouldClickEvent = false;

    public LinkTouchMovementMethod(boolean shouldClickEvent) {
        super();
        this.shouldClickEvent = shouldClickEvent;
    }

    /**
     * 지정한 좌표의 ClickableSelectedSpan을 찾아 주는 메소드
     */
    private ClickableSelectedSpan getPressedSpan(TextView textView, Spannable sp, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Converts view coordinates to layout coordinates by subtracting padding and adding
        // scroll; e.g. a touch at x 50 with left padding 10 and scroll 0 gives layout x 40.
        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();

        x += textView.getScrollX();
        y += textView.getScrollY();

        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        // A zero-length range at off returns the spans covering that offset; when several overlap,
        // the first one returned is used.
        ClickableSelectedSpan[] spans = sp.getSpans(off, off, ClickableSelectedSpan.class);
        ClickableSelectedSpan pressedSpan = null;

        if (spans.length > 0) {
            pressedSpan = spans[0];
        }
        return pressedSpan;
    }

    /**
     * 주어진 파라메터에 의해 mPressedSpan의 pressed 상황을 변경 해주는 메소드 <p/>
     * true이면 ClickableSelectedSpan#setPressed(true)를 호출 한다. <br>
     * false이면 ClickableSelectedSpan#setPressed(false)를 호출하며, mPressedSpan에 null을 설정한다.
     *
     * @param pressed  눌려진 상태라면 true, 아니면 false
     */
    private void setPressedSpan(TextView textView, boolean pressed) {
        if (pressed) {
            // Callers must ensure mPressedSpan is non-null. The invalidate below redraws so that
            // updateDrawState sees the new pressed state.
            mPressedSpan.setPressed(true);
        } else {
            mPressedSpan.setPressed(false);
            mPressedSpan = null;
        }
        textView.invalidate();
    }

    @Override
    public boolean onTouchEvent(TextView textView, Spannable sp, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ClickableSelectedSpan pressedSpan = getPressedSpan(textView, sp, event);
            mPressedSpan = pressedSpan;
            if (pressedSpan != null) {
                setPressedSpan(textView, true);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            ClickableSelectedSpan touchedSpan = getPressedSpan(textView, sp, event);
            if (mPressedSpan != null && touchedSpan != mPressedSpan) {
                setPressedSpan(textView, false);
            }
        } else {
            if (mPressedSpan != null) {
                setPressedSpan(textView, false);
                // LinkMovementMethod looks up the clickable span at the event position itself, so
                // clearing mPressedSpan first does not stop the click.
                if (shouldClickEvent) {
                    super.onTouchEvent(textView, sp, event);
                }
            }
        }
        return true;
    }

}
