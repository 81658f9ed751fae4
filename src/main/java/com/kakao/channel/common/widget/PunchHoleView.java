/*
 * Draws the view with a rectangular hole. The view's normal drawing is clipped away from holeRect,
 * then an optional drawable is painted into that rectangle on top. Both setters store their value
 * and schedule a redraw on the next animation frame.
 */
package com.kakao.channel.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;

public class PunchHoleView extends View {

    private Rect holeRect;
    private Drawable holeDrawable;

    public PunchHoleView(Context context) {
        this(context, null);
    }

    public PunchHoleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PunchHoleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void draw(Canvas canvas) {
        // save/restore limits the DIFFERENCE clip to the view's own drawing, so the drawable
        // painted afterwards can fill the hole.
        canvas.save();
        if (holeRect != null) {
            // Leave the hole area out of the view's own drawing
            canvas.clipRect(holeRect, Region.Op.DIFFERENCE);
        }
        super.draw(canvas);
        canvas.restore();

        if (holeRect != null && holeDrawable != null) {
            // Bounds are reset on every draw, so the drawable follows whatever rect is current.
            holeDrawable.setBounds(holeRect);
            holeDrawable.draw(canvas);
        }
    }

    public Drawable getHoleDrawable() {
        return holeDrawable;
    }

    public void setHoleDrawable(Drawable holeDrawable) {
        // Passing the same drawable instance again skips the redraw.
        if (this.holeDrawable == holeDrawable) {
            return;
        }
        this.holeDrawable = holeDrawable;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setHoleRect(Rect holeRect) {
        // setHoleRect has no sameness check and always schedules a redraw. A null rect removes the
        // hole and stops the drawable from being painted.
        this.holeRect = holeRect;
        ViewCompat.postInvalidateOnAnimation(this);
    }

}
