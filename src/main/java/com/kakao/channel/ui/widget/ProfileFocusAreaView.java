/*
 * Shows a square focus area centered in the view and dims everything outside the circle inscribed
 * in it. The user can drag the square along the view's longer axis. A changed layout rebuilds the
 * square, and each drag step shifts it, clamps it to the bounds and rebuilds the circular clip
 * path that onDraw cuts out of the dim layer.
 */
package com.kakao.channel.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;

import com.kakao.base.util.ViewUtils;
import com.kakao.channel.R;

public class ProfileFocusAreaView extends View {

    private Paint paint;
    private RectF focusRect;
    private Path clipPath;

    private float lineWidth;
    /**
     * Last pointer coordinate on the drag axis, y when the view is taller than wide and x
     * otherwise, used to turn each move event into a delta.
     */
    private float prevPoint;

    private boolean isMoving = false;

    int dimColor;
    int lineColor;

    public ProfileFocusAreaView(Context context) {
        this(context, null);
    }

    public ProfileFocusAreaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileFocusAreaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The side is the shorter dimension, centered on the longer one: for 1080x1920 the offset is
     * (1920-1080)/2 = 420, giving (0, 420, 1080, 1500).
     */
    private void initFocusRect() {
        float width = getWidth();
        float height = getHeight();
        if (width > height) {
            float offset = (width - height) / 2;
            focusRect = new RectF(offset, 0, width - offset, height);
        } else {
            float offset = (height - width) / 2;
            focusRect = new RectF(0, offset, width, height - offset);
        }
        rebuildClipPath();
        invalidate();
    }

    private boolean isVerticalMove() {
        return getHeight() > getWidth();
    }

    /**
     * Clamps the delta so the square stays inside the view: with height 1920 and bottom at 1500, a
     * delta of 500 becomes 420 and the square ends flush at 1920.
     */
    private void moveFocus(float offset) {
        if (isVerticalMove()) {
            // limit top and bottom
            if (focusRect.bottom + offset > getHeight()) {
                offset = getHeight() - focusRect.bottom;
            } else if (focusRect.top + offset < 0) {
                offset = -focusRect.top;
            }
            focusRect.offset(0, offset);
        } else {
            // limit left and right
            if (focusRect.right + offset > getWidth()) {
                offset = getWidth() - focusRect.right;
            } else if (focusRect.left + offset < 0) {
                offset = -focusRect.left;
            }
            focusRect.offset(offset, 0);
        }
        rebuildClipPath();
        invalidate();
    }

    private void rebuildClipPath() {
        if (clipPath == null) {
            clipPath = new Path();
        } else {
            clipPath.reset();
        }
        clipPath.addCircle(focusRect.centerX(), focusRect.centerY(), focusRect.width() / 2, Path.Direction.CCW);
    }

    public RectF getFocusRect() {
        return new RectF(focusRect);
    }

    public void init() {
        dimColor = getContext().getResources().getColor(R.color.black_50);
        lineColor = getContext().getResources().getColor(R.color.white);

        // Path clipping is unsupported by hardware acceleration on older API levels, so the view
        // renders in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        ButterKnife.bind(this, this);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        paint.setAntiAlias(true);
        lineWidth = ViewUtils.dipToPixel(getContext(), 1f);
        paint.setStrokeWidth(lineWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // DIFFERENCE leaves only the area outside the circle, so the dim color covers everything
        // but the circle; restore drops the clip before the outlines are drawn.
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        canvas.drawColor(dimColor);
        canvas.restore();
        canvas.drawRect(focusRect, paint);
        canvas.drawCircle(focusRect.centerX(), focusRect.centerY(), focusRect.width() / 2, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            initFocusRect();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is compared unmasked, so secondary-pointer down and up events match no branch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isMoving) {
                return true;
            }
            // A drag starts only when the press lands inside the square, while presses elsewhere
            // are still consumed because the method always returns true.
            if (focusRect.contains(event.getX(), event.getY())) {
                if (isVerticalMove()) {
                    prevPoint = event.getY();
                } else {
                    prevPoint = event.getX();
                }
                isMoving = true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (isMoving) {
                if (isVerticalMove()) {
                    moveFocus(event.getY() - prevPoint);
                    // prevPoint follows the raw pointer even when moveFocus clamped the delta, so
                    // pulling back after hitting an edge moves the square at once.
                    prevPoint = event.getY();
                } else {
                    moveFocus(event.getX() - prevPoint);
                    prevPoint = event.getX();
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            isMoving = false;
        }
        return true;
    }
}
