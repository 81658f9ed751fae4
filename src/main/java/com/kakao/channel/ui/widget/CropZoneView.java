/*
 * Draws a crop overlay on top of content. The view's own drawing is clipped out of the crop
 * rectangle, and over it go a border, an optional inscribed circle, a dashed thirds grid, four
 * corner handles and an optional drawable filling the rectangle. The border, circle, grid and
 * handles are drawn only when setMovable(true) is set. Each draw also records enlarged hit areas
 * around the handles. isInsideCropArea uses these areas, so corner hits work only after a draw
 * with movable enabled. The rectangle is read and replaced from outside through getCropZoneRect
 * and setCropZoneRect.
 */
package com.kakao.channel.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.kakao.base.util.MetricsUtils;
import com.kakao.channel.R;

public class CropZoneView extends View {
    /**
     * Pixel margin added around each handle for hit testing: this much on the left and right, and
     * twice this above and below.
     */
    private final int touchBound = 20;
    public enum IndicatorType {
        NONE, LEFT_TOP_ARROW, RIGHT_TOP_ARROW, LEFT_BOTTOM_ARROW, RIGHT_BOTTOM_ARROW, CROP_ZONE
    }

    /**
     * Handle hit areas, set only in drawCropZone. Before such a draw they are null, and
     * isInsideCropArea can then report only CROP_ZONE or NONE.
     */
    private Rect leftTopBound, leftBottomBound, rightTopBound, rightBottomBound;
    private Drawable leftTopIndicatorDrawable, leftBottomIndicatorDrawable, rightTopIndicatorDrawable, rightBottomIndicatorDrawable, dashDrawable, cropZoneDrawable;
    /**
     * While null, the clip, the overlay and hit testing are all skipped.
     */
    private Rect cropZoneRect;
    /**
     * While false, the border, circle, grid and handles are not drawn and the hit areas are not
     * refreshed.
     */
    private boolean move;
    private boolean circle;
    private Paint bordrPaint = new Paint();
    private Paint circlePaint = new Paint();
    private Paint dashPaint = new Paint();
    private final DashPathEffect effects;
    private final Path path;

    public CropZoneView(Context context) {
        this(context, null);
    }

    public CropZoneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropZoneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Each call returns its own Drawable instance, so the four handles can hold different
        // bounds at the same time.
        leftTopIndicatorDrawable = getResources().getDrawable(R.drawable.circle_img_corner);
        rightTopIndicatorDrawable = getResources().getDrawable(R.drawable.circle_img_corner);
        leftBottomIndicatorDrawable = getResources().getDrawable(R.drawable.circle_img_corner);
        rightBottomIndicatorDrawable = getResources().getDrawable(R.drawable.circle_img_corner);
        dashDrawable = getResources().getDrawable(R.drawable.crop_dot);

        bordrPaint.setColor(Color.WHITE);
        bordrPaint.setStrokeWidth(MetricsUtils.dipToPixel(2));
        bordrPaint.setStyle(Paint.Style.STROKE);

        circlePaint.setColor(Color.WHITE);
        circlePaint.setStrokeWidth(MetricsUtils.dipToPixel(1));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setAntiAlias(true);

        dashPaint.setColor(Color.WHITE);
        dashPaint.setStrokeWidth(MetricsUtils.dipToPixel(1));
        dashPaint.setStyle(Paint.Style.STROKE);

        // Grid dash pattern: 4dp on, 2dp off, repeated.
        effects = new DashPathEffect(new float[] {
                MetricsUtils.dipToPixel(4), MetricsUtils.dipToPixel(2), MetricsUtils.dipToPixel(4), MetricsUtils.dipToPixel(2) }, 0);
        dashPaint.setPathEffect(effects);

        path = new Path();
    }

    private void drawCropZone(Canvas canvas) {
        if (cropZoneRect == null) return;

        if (move) {
            int left, top, right, bottom;

            left = cropZoneRect.left;
            top = cropZoneRect.top;
            right = cropZoneRect.right;
            bottom = cropZoneRect.bottom;

            canvas.drawRect(cropZoneRect, bordrPaint);

            if (circle) {
                // The radius is half the shorter side, so the circle fits inside; for example, a
                // 200x120 rectangle gets radius 60.
                int m = Math.min(cropZoneRect.width(), cropZoneRect.height()) / 2;
                canvas.drawCircle(cropZoneRect.centerX(), cropZoneRect.centerY(), m,
                        circlePaint);
            }

            drawDash(canvas);

            // Handles are centered on the corners. The intrinsic width is used for both axes, so
            // each handle box is square.
            int halfWidth = leftTopIndicatorDrawable.getIntrinsicWidth() / 2;

            leftTopIndicatorDrawable.setBounds(left - halfWidth, top - halfWidth, left + halfWidth, top + halfWidth);
            rightTopIndicatorDrawable.setBounds(right - halfWidth, top - halfWidth, right + halfWidth, top + halfWidth);
            leftBottomIndicatorDrawable.setBounds(left - halfWidth, bottom - halfWidth, left + halfWidth, bottom + halfWidth);
            rightBottomIndicatorDrawable.setBounds(right - halfWidth, bottom - halfWidth, right + halfWidth, bottom + halfWidth);

            leftTopIndicatorDrawable.draw(canvas);
            rightTopIndicatorDrawable.draw(canvas);
            leftBottomIndicatorDrawable.draw(canvas);
            rightBottomIndicatorDrawable.draw(canvas);

            // Hit areas follow the handles as they were just drawn, so hit testing matches the
            // latest frame.
            leftTopBound = getDrawableBound(leftTopIndicatorDrawable.getBounds());
            rightTopBound = getDrawableBound(rightTopIndicatorDrawable.getBounds());
            leftBottomBound = getDrawableBound(leftBottomIndicatorDrawable.getBounds());
            rightBottomBound = getDrawableBound(rightBottomIndicatorDrawable.getBounds());
        }
    }

    private void drawDash(Canvas canvas) {
        int saveCount, height, left, width, top;

        saveCount = canvas.save();
        height = cropZoneRect.height() / 3;
        left = cropZoneRect.left;
        width = cropZoneRect.width() / 3;
        top = cropZoneRect.top;
        path.reset();
        for (int count = 1; count < 3; count++) {
            path.moveTo(left, top + height * count);
            path.lineTo(left + cropZoneRect.width(), top + height * count);
            canvas.drawPath(path, dashPaint);
        }

        for (int count = 1; count < 3; count++) {
            path.moveTo(left + width * count, top);
            path.lineTo(left + width * count, top + cropZoneRect.height());
            canvas.drawPath(path, dashPaint);
        }
        canvas.restoreToCount(saveCount);
    }

    /**
     * Turns a handle box into its hit area; for example, a 30x30 box at (0,0) becomes
     * (-20,-40)-(50,70).
     */
    private Rect getDrawableBound(Rect boundRect) {
        return new Rect(boundRect.left - touchBound, boundRect.top - touchBound * 2, boundRect.right + touchBound, boundRect.bottom + touchBound * 2);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        if (cropZoneRect != null)
            canvas.clipRect(cropZoneRect, Region.Op.DIFFERENCE);

        super.draw(canvas);
        canvas.restore();

        drawCropZone(canvas);

        if (cropZoneRect != null && cropZoneDrawable != null) {
            cropZoneDrawable.setBounds(cropZoneRect);
            cropZoneDrawable.draw(canvas);
        }
    }

    public Drawable getCropZoneDrawable() {
        return cropZoneDrawable;
    }

    /**
     * Returns the stored Rect itself, not a copy; it may be null.
     */
    public Rect getCropZoneRect() {
        return cropZoneRect;
    }

    /**
     * Corners are tested before the interior, in the order left-top, right-top, left-bottom,
     * right-bottom. Where hit areas overlap on a small rectangle, the earlier corner wins, and a
     * handle always beats the interior.
     */
    public IndicatorType isInsideCropArea(int x, int y) {
        IndicatorType result = IndicatorType.NONE;
        if (cropZoneRect == null) {
            return result;
        }

        if (leftTopBound != null && leftTopBound.contains(x, y)) result = IndicatorType.LEFT_TOP_ARROW;
        else if (rightTopBound != null && rightTopBound.contains(x, y)) result = IndicatorType.RIGHT_TOP_ARROW;
        else if (leftBottomBound != null && leftBottomBound.contains(x, y)) result = IndicatorType.LEFT_BOTTOM_ARROW;
        else if (rightBottomBound != null && rightBottomBound.contains(x, y)) result = IndicatorType.RIGHT_BOTTOM_ARROW;
        else if (cropZoneRect.contains(x, y)) result = IndicatorType.CROP_ZONE;

        return result;
    }

    public void setCircle(boolean  circle) {
        this.circle = circle;
    }

    public void setCropZoneDrawable(Drawable drawable) {
        // Setting the same drawable again skips the redraw.
        if (cropZoneDrawable == drawable) return;

        cropZoneDrawable = drawable;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setCropZoneRect(Rect cropZoneRect) {
        // Stores the caller's Rect without copying it and schedules a redraw for the next
        // animation frame.
        this.cropZoneRect = cropZoneRect;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setMovable(boolean move) {
        this.move = move;
    }
}
