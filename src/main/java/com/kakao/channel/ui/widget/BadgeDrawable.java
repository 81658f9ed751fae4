/*
 * Navigation drawer arrow icon that can overlay a badge dot. setBadge toggles the dot and
 * setBadgeGravity picks its corner; each calls invalidateSelf so draw runs again. draw paints the
 * arrow first, then a larger circle in the orange color resource under a smaller one in the blue
 * color resource, both centred on the same point.
 */
package com.kakao.channel.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

import com.kakao.channel.R;
import com.kakao.channel.util.UiUtils;

public class BadgeDrawable extends DrawerArrowDrawable {
    private Paint paint;
    private boolean badgeVisible;
    private Paint bgPaint;
    private Context context;
    /**
     * Gravity flags; the default 0 matches neither LEFT nor BOTTOM, so the dot stays near the top
     * right.
     */
    private int gravity;

    public BadgeDrawable(Context context) {
        super(context);
        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.blue));
        paint.setAntiAlias(true);

        bgPaint = new Paint();
        bgPaint.setColor(context.getResources().getColor(R.color.orange));
        bgPaint.setAntiAlias(true);
        this.context = context;
    }

    public void setBadge(boolean show) {
        this.badgeVisible = show;
        invalidateSelf();
    }

    public void setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (this.badgeVisible) {
            canvas.save();
            Rect r = getBounds();
            // By default the dot centre sits at 69% of the width and 30% of the height. For 48x48
            // bounds it lands at (33.12, 14.4). Left or bottom gravity mirrors it.
            float x = r.width() * 0.69f;
            float y = r.height() * 0.3f;
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
                x = r.width() - x;
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                y = r.height() - y;
            }

            // The larger circle is drawn first so the smaller one sits on it, leaving a ring of
            // bgPaint around it; both radii pass through UiUtils.convertValueToDp.
            canvas.drawCircle(x, y, UiUtils.convertValueToDp(4.5f), bgPaint);
            canvas.drawCircle(x, y, UiUtils.convertValueToDp(3f), paint);
            canvas.restore();
        }
    }
}
