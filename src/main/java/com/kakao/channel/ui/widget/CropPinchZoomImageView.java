/*
 * Lets the user edit the rectangle of a bound CropZoneView by dragging one of its four corners or
 * the whole rectangle, keeping the edits inside the part of the zoomed image that is on screen.
 * ACTION_DOWN asks the CropZoneView which part was hit and saves the starting rectangle and its
 * height-to-width ratio. Each ACTION_MOVE runs processCropZoneRect and pushes the result back to
 * the zone view. UP or CANCEL clears that state. Nothing happens until bindCropZoneView has been
 * called and setKeepRatio(true) has been set.
 */
package com.kakao.channel.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.kakao.channel.common.widget.BoundingPinchZoomImageView;

public class CropPinchZoomImageView extends BoundingPinchZoomImageView {
    /**
     * Smallest width and height, in pixels, that a corner drag can shrink the crop to; a corner's
     * x is kept at least this far from the opposite starting edge.
     */
    private static final int MIN_WIDTH_HEIGHT = 50;
    private CropZoneView cropZoneView;

    /**
     * The part of the overlay grabbed by the current gesture; it is NONE between gestures.
     */
    private CropZoneView.IndicatorType currentPressedArrowType = CropZoneView.IndicatorType.NONE;
    /**
     * While false, onTouchEvent consumes every event without changing the crop rectangle.
     */
    private boolean keepRatio = false;
    /**
     * Last touch position, used only to get per-event deltas for the CROP_ZONE drag; -1 means no
     * gesture is active.
     */
    private float prevPointX = -1f;
    private float prevPointY = -1f;
    /**
     * Crop rectangle saved at ACTION_DOWN. Corner drags are computed from it and the absolute
     * finger position, not from summed deltas. While it is null, processCropZoneRect returns null.
     */
    private RectF initialCropRect;
    /**
     * Height divided by width of the crop at press time; 0 lets a corner's x and y move
     * independently.
     */
    private float ratio = 0;

    public CropPinchZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public CropPinchZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropPinchZoomImageView(Context context) {
        super(context, null);
    }

    public void bindCropZoneView(CropZoneView cropZoneView) {
        this.cropZoneView = cropZoneView;
    }

    /**
     * Clamps p into [low, high]; for example low 10, high 100 and p 150 give 100. If low is
     * greater than high, a p at or below low gives low and any larger p gives high.
     */
    private float getBoundedPoint(float low, float high, float p) {
        float bounded = 0;
        if (low >= p) {
            bounded = low;
        } else if (low < p && high > p) {
            bounded = p;
        } else if (high <= p) {
            bounded = high;
        }

        return bounded;
    }

    /**
     * Builds the crop rectangle for a finger at (posX, posY) and the grabbed part. It returns null
     * when no gesture has started or the part is NONE. A final pass keeps every edge inside the
     * image rectangle.
     */
    private RectF processCropZoneRect(CropZoneView.IndicatorType indicatorType, float posX, float posY) {
        RectF imagePositionRect = getImagePositionOnDisplay();
        Rect clippingRect = new Rect();
        getLocalVisibleRect(clippingRect);

        // Limits are the overlap of this view's visible area and the drawn image, so handles
        // cannot leave either one.
        float leftLimit = Math.max(clippingRect.left, imagePositionRect.left);
        float topLimit = Math.max(clippingRect.top, imagePositionRect.top);
        float rightLimit = Math.min(clippingRect.right, imagePositionRect.right);
        float bottomLimit = Math.min(clippingRect.bottom, imagePositionRect.bottom);

        RectF result = null;
        if (initialCropRect == null) {
            return result;
        }

        Rect cropZoneRectAtm = cropZoneView.getCropZoneRect();
        // Starts from the zone's current rectangle; each branch replaces only the edges it moves.
        RectF originalCropZoneRect = new RectF(cropZoneRectAtm);
        if (indicatorType == CropZoneView.IndicatorType.LEFT_TOP_ARROW) {
            float top, left;
            // Example for the left-top corner: a start of (100,100)-(300,200) with ratio 0.5 and a
            // finger at x 60 gives dLeft 40 and a target top of 80. If topLimit is 90, top clamps
            // to 90 and left becomes 100 - 10 / 0.5 = 80, which keeps the 2:1 shape.
            left = getBoundedPoint(leftLimit, initialCropRect.right - MIN_WIDTH_HEIGHT, posX);
            if (ratio != 0) {
                float dLeft = initialCropRect.left - left;
                // With a ratio, the finger's y is ignored and is derived from the horizontal
                // change, so the height follows the width.
                posY = initialCropRect.top - (dLeft * ratio);
            }
            top = getBoundedPoint(topLimit, initialCropRect.bottom - MIN_WIDTH_HEIGHT, posY);
            // If the derived top was clamped, x is computed again from the clamped top so the
            // ratio still holds.
            if (top != posY) {
                if (ratio != 0) {
                    float dTop = initialCropRect.top - top;
                    left = initialCropRect.left - (dTop / ratio);
                }
            }
            originalCropZoneRect.left = left;
            originalCropZoneRect.top = top;
        } else if (indicatorType == CropZoneView.IndicatorType.RIGHT_TOP_ARROW) {
            float top, right;

            right = getBoundedPoint(initialCropRect.left + MIN_WIDTH_HEIGHT, rightLimit, posX);
            if (ratio != 0) {
                // dRight is negative when the corner moves outward, so adding dRight * ratio
                // raises the top by the matching amount.
                float dRight = initialCropRect.right - right;
                posY = initialCropRect.top + (dRight * ratio);
            }
            top = getBoundedPoint(topLimit, initialCropRect.bottom - MIN_WIDTH_HEIGHT, posY);
            if (top != posY) {
                if (ratio != 0) {
                    float dTop = initialCropRect.top - top;
                    right = initialCropRect.right + (dTop / ratio);
                }
            }
            originalCropZoneRect.right = right;
            originalCropZoneRect.top = top;
        } else if (indicatorType == CropZoneView.IndicatorType.LEFT_BOTTOM_ARROW) {
            float bottom, left;

            left = getBoundedPoint(leftLimit, initialCropRect.right - MIN_WIDTH_HEIGHT, posX);
            if (ratio != 0) {
                float dLeft = initialCropRect.left - left;
                // Moving left outward (positive dLeft) pushes the bottom down by dLeft * ratio.
                posY = initialCropRect.bottom + (dLeft * ratio);
            }
            bottom = getBoundedPoint(initialCropRect.top + MIN_WIDTH_HEIGHT, bottomLimit, posY);
            if (bottom != posY) {
                if (ratio != 0) {
                    float dBottom = initialCropRect.bottom - bottom;
                    left = initialCropRect.left + (dBottom / ratio);
                }
            }

            originalCropZoneRect.left = left;
            originalCropZoneRect.bottom = bottom;
        } else if (indicatorType == CropZoneView.IndicatorType.RIGHT_BOTTOM_ARROW) {
            float bottom, right;

            right = getBoundedPoint(initialCropRect.left + MIN_WIDTH_HEIGHT, rightLimit, posX);
            if (ratio != 0) {
                float dRight = initialCropRect.right - right;
                // Growing to the right gives a negative dRight, so subtracting dRight * ratio
                // moves the bottom down.
                posY = initialCropRect.bottom - (dRight * ratio);
            }
            bottom = getBoundedPoint(initialCropRect.top + MIN_WIDTH_HEIGHT, bottomLimit, posY);
            if (bottom != posY) {
                if (ratio != 0) {
                    float dBottom = initialCropRect.bottom - bottom;
                    right = initialCropRect.right - (dBottom / ratio);
                }
            }
            originalCropZoneRect.right = right;
            originalCropZoneRect.bottom = bottom;
        } else if (indicatorType == CropZoneView.IndicatorType.CROP_ZONE) {
            // Moving the whole rectangle uses the delta since the previous event. Each offset is
            // the clamped new edge minus the old edge, so the rectangle stops at the limits
            // without changing size; for example, leftLimit 0, left 10 and dx -30 give a shift of
            // -10.
            float dx = posX - prevPointX;
            float dy = posY - prevPointY;
            // Block operation if crop zone rect has bounds to image rect
            float left = getBoundedPoint(leftLimit, rightLimit - originalCropZoneRect.width(), originalCropZoneRect.left + dx) - originalCropZoneRect.left;
            float top = getBoundedPoint(topLimit, bottomLimit - originalCropZoneRect.height(), originalCropZoneRect.top + dy) - originalCropZoneRect.top;
            originalCropZoneRect.left += left;
            originalCropZoneRect.top += top;
            originalCropZoneRect.right += left;
            originalCropZoneRect.bottom += top;
        } else {
            return result;
        }

        // After every branch, all four edges are pinned to the image rectangle alone; the visible
        // area is not used here.
        originalCropZoneRect.left = originalCropZoneRect.left < imagePositionRect.left ? imagePositionRect.left : originalCropZoneRect.left;
        originalCropZoneRect.top = originalCropZoneRect.top < imagePositionRect.top ? imagePositionRect.top : originalCropZoneRect.top;
        originalCropZoneRect.right = originalCropZoneRect.right > imagePositionRect.right ? imagePositionRect.right : originalCropZoneRect.right;
        originalCropZoneRect.bottom = originalCropZoneRect.bottom > imagePositionRect.bottom ? imagePositionRect.bottom : originalCropZoneRect.bottom;

        return originalCropZoneRect;
    }

    /**
     * Maps the drawable's intrinsic bounds through the current image matrix into view coordinates,
     * giving where the image is drawn after zoom and pan. A drawable must be set.
     */
    private RectF getImagePositionOnDisplay() {
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);

        return rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cropZoneView == null || !keepRatio) {
            return true;
        }

        RectF result = null;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A DOWN that arrives while a part is still held is ignored, so the grabbed part
                // stays fixed until UP or CANCEL.
                if (currentPressedArrowType != CropZoneView.IndicatorType.NONE) {
                    return true;
                }
                // Hit-tests against the handle areas the zone view saved on its last draw. A miss
                // leaves NONE, and the MOVE events that follow do nothing.
                currentPressedArrowType = cropZoneView.isInsideCropArea((int) event.getX(), (int) event.getY());
                if (currentPressedArrowType != CropZoneView.IndicatorType.NONE) {
                    prevPointX = event.getX();
                    prevPointY = event.getY();

                    Rect r = cropZoneView.getCropZoneRect();
                    // keepRatio is always true at this point because of the early return. The zero
                    // checks prevent division by zero; for example, a 200x100 rectangle gives a
                    // ratio of 0.5.
                    if (keepRatio && r.width() != 0 && r.height() != 0) {
                        ratio = ((float) r.height()) / r.width();
                    }
                    // Saved as a copy, so later changes to the zone's rectangle do not move the
                    // reference edges.
                    initialCropRect = new RectF(r);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                result = processCropZoneRect(currentPressedArrowType, event.getX(), event.getY());
                if (result == null || currentPressedArrowType == CropZoneView.IndicatorType.NONE) {
                    break;
                }

                // Float edges are truncated toward zero to fit the int Rect that the zone view
                // stores.
                Rect resultRect = new Rect((int) result.left, (int) result.top, (int) result.right, (int) result.bottom);
                cropZoneView.setCropZoneRect(resultRect);
                cropZoneView.invalidate();

                // Updated only after a move is applied; it feeds the next CROP_ZONE delta.
                prevPointX = event.getX();
                prevPointY = event.getY();

                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Clears all per-gesture state so the next DOWN starts a new hit test, ratio and
                // starting rectangle.
                if (currentPressedArrowType != CropZoneView.IndicatorType.NONE) {
                    currentPressedArrowType = CropZoneView.IndicatorType.NONE;
                    ratio = 0;
                    prevPointX = -1f;
                    prevPointY = -1f;

                    RectF d = getImagePositionOnDisplay();
                    int cropZp = cropZoneView.getCropZoneRect().width();
                    int cropZh = cropZoneView.getCropZoneRect().height();
                    int dw = (int) d.width();
                    int dh = (int) d.height();
                    initialCropRect = null;
                }
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Must be true for touches to edit the crop; corner drags then keep the aspect ratio measured
     * at press time.
     */
    public void setKeepRatio(boolean keepRatio) {
        this.keepRatio = keepRatio;
    }


}
