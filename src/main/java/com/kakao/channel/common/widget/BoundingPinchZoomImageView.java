/*
 * An ImageView that fits its drawable into the view, or into an externally set bounding rect, and
 * then lets the user pinch, pan and double-tap to zoom. It keeps two matrices. identityMatrix
 * holds the plain fit with rotation applied; transformedMatrix starts as a copy of it and collects
 * every gesture's post-scale and post-translate before it is shown through setImageMatrix. Image
 * setters, setBoundingRect and setOrientation all call requestImageFit, which rebuilds both
 * matrices on the next pre-draw and resets currentScale to 1. Until that first fit has run,
 * onTouchEvent ignores input. Scale changes at the end of a pinch and on double-tap run through a
 * ValueAnimator, and the animating flag blocks most touches while it runs.
 */
package com.kakao.channel.common.widget;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;

import com.kakao.base.log.Logger;
import com.kakao.base.util.MetricsUtils;

import java.io.File;

/**
 * Implements the three gesture callback interfaces itself, so one instance is both the view and
 * the listener for its own detectors.
 */
public class BoundingPinchZoomImageView extends AppCompatImageView
        implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnDoubleTapListener {

    /**
     * 유저가 줌할 수 있는 최소의 배율.
     */
    protected static final float MIN_ZOOM = 1.0f;
    /**
     * 유저가 줌할 수 있는 최대의 배율.
     */
    protected static final float MAX_ZOOM = 8.0f;
    private static final float MAX_OVER_ZOOM = 8.0f;
    private static final float MAX_UNDER_ZOOM = 1.0f;
    /**
     * Tolerance added to currentScale before comparing it with 1. Repeated float multiplication
     * can leave a fitted scale at something like 0.9999999, and the tolerance keeps that from
     * counting as below the minimum.
     */
    private static final float SCALE_ERROR = 0.000001f;

    /**
     * The matrix that is actually displayed. It is null until the first fit completes, and
     * onTouchEvent returns false while it is null.
     */
    private Matrix transformedMatrix;
    /**
     * The fit-only matrix, rebuilt on every fit. It is restored into transformedMatrix when an
     * animation ends below the minimum zoom, and resetViewport shows it directly.
     */
    private Matrix identityMatrix;
    /**
     * Receives the drawable bounds mapped through transformedMatrix at the end of each fit.
     */
    private RectF drawableViewingRect = new RectF();
    private int drawableWidth = -1;

    /**
     * Zoom relative to the fit, where 1 means fitted. It is kept by multiplying in each scale
     * step, not by reading the matrix, so every code path that scales transformedMatrix must also
     * update it.
     */
    protected float currentScale;

    /**
     * These five fields record the translate, scale and pivot used to build identityMatrix, and
     * each fit overwrites them.
     */
    float identityTranslateX;
    float identityTranslateY;
    float identityScale;
    float identityPivotX;
    float identityPivotY;

    private boolean zoomPanEnabled;

    /**
     * Gates onDoubleTap. While it stays false, double-tap returns false and never animates.
     */
    boolean isDoubleTap = false;

    private GestureDetectorCompat gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;

    /**
     * 외부에서 설정되는, 이미지를 맞춰 넣을 영역
     */
    private RectF boundingRect;

    /**
     * 설정되어 있으면 {@link #invalidateViewport()}에서 boundingRect 에 맞춰지는 Viewport 좌표
     */
    private RectF viewportRect;

    private boolean bound;
    /**
     * True from the start to the end of a scale animation. While it is set, onTouchEvent drops
     * every event except ACTION_UP.
     */
    private boolean animating;

    private Paint debugPaint;

    /**
     * Rotation in degrees, applied during the fit. getCurrentImageWidth and getCurrentImageHeight
     * recognise only 0, 90, 180, 270 and 360.
     */
    private int rotate;
    private int loadedWidth;
    private int loadedHeight;
    private File rawFile;

    private View.OnClickListener onClickListener;
    private OnLongPressListener onLongPressListener;

    private OnScaleChangeListener onScaleChangeListener;

    /**
     * OnScaleChangeListener that will be notified the zoom ratio of this ImageView.
     */
    public interface OnScaleChangeListener {
        /**
         * Receives currentScale after each pinch step and once at the end of a double-tap
         * animation.
         */
        void onScaleChanged(BoundingPinchZoomImageView view, float scale);
    }

    public interface OnLongPressListener {
        void onLongPressed();
    }

    public BoundingPinchZoomImageView(Context context) {
        this(context, null);
    }

    public BoundingPinchZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Calls the super setter, because this class's own setScaleType ignores every call and every
     * gesture relies on MATRIX mode.
     */
    public BoundingPinchZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        super.setScaleType(ImageView.ScaleType.MATRIX);

        // The gesture detectors are created only outside the layout editor.
        if (!isInEditMode()) {
            gestureDetector = new GestureDetectorCompat(this.getContext(), this);
            gestureDetector.setOnDoubleTapListener(this);
            scaleGestureDetector = new ScaleGestureDetector(this.getContext(), this);
        }

        zoomPanEnabled = true;
        animating = false;
        debugPaint = new Paint();
        debugPaint.setColor(Color.LTGRAY);
        // The 13dp text size is converted to pixels for the current screen density.
        debugPaint.setTextSize(MetricsUtils.dipToPixel(13.0f));
        debugPaint.setFakeBoldText(true);
    }

    /**
     * Reads only the MSCALE_X entry. With no rotation, a uniform scale of 2 returns 2; once a
     * rotation is concatenated, this entry is the scale times the cosine of the angle.
     */
    private static float getScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    // Image setters refit the backing matrix whenever the image is changed

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // requestImageFit returns at once when the new drawable is null, so the previous matrices
        // remain in place.
        requestImageFit();
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
        requestImageFit();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        requestImageFit();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        requestImageFit();
    }

    /**
     * MATRIX mode must stay fixed because every gesture works through setImageMatrix.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // intentionally suppress
    }

    /**
     * Copies the rect into a RectF. Passing null makes later fits use the view's frame again.
     * Either way the refit resets the zoom to 1.
     */
    public void setBoundingRect(@Nullable Rect boundingRect) {
        if (boundingRect == null) {
            this.boundingRect = null;
        } else {
            this.boundingRect = new RectF(boundingRect);
        }

        requestImageFit();
    }

    public Rect getCropZone() {
        return null;
    }

    /**
     * distanceX and distanceY are the detector's deltas since the last scroll event, measured as
     * the previous position minus the current one.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // need to check if user is intended to pan the image around
        if (!zoomPanEnabled) {
            return false;
        }

        PointF offset;
        // No panning while below the fitted scale.
        if (currentScale + SCALE_ERROR < MIN_ZOOM) {
            return false;
        }

        // A step larger than 100 px on either axis is discarded without moving the image.
        if (Math.abs(distanceX) > 100 || Math.abs(distanceY) > 100) {
            return false;
        }

        offset =  new PointF(distanceX, distanceY);
        // May replace either component so the image edges stay outside the bounding rect, or so a
        // smaller image is centred in it.
        adjustOffsetByBounds(offset);

        // Negated because the detector's distance points opposite to the finger's motion.
        // Translating by the negative makes the image follow the finger.
        transformedMatrix.postTranslate(-offset.x, -offset.y);
        setImageMatrix(transformedMatrix);
        return true;
    }

    /**
     * Consumes the fling without moving the image.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // not yet implemented
        return true;
    }

    /**
     * getScaleFactor is the ratio since the previous scale event. For example, at currentScale 1.2
     * a factor of 0.8 gives 0.96, which is below 1, so the factor becomes 1/1.2 and the scale
     * lands exactly on 1, centred on the view.
     */
    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        float prevCurrentScale = currentScale;

        float newScale = scaleGestureDetector.getScaleFactor();

        boolean isUnderMinZoom = newScale * prevCurrentScale < MIN_ZOOM;
        // Above the maximum, only growth is blocked. At currentScale 7 with a factor of 1.2, the
        // product 8.4 exceeds 8 and is larger than 7, so the factor becomes 1; a factor below 1
        // would still shrink.
        boolean isScaleOverTheBounds = isUnderMinZoom ||
                (newScale * prevCurrentScale > MAX_ZOOM && newScale * prevCurrentScale > prevCurrentScale);

        if (isScaleOverTheBounds) {
            newScale = isUnderMinZoom
                    ? 1 / prevCurrentScale : 1;
        }

        float focusX;
        float focusY;

        // Snapping back to the fit pivots on the view centre rather than the fingers, so the
        // fitted image is not shifted off-centre.
        if (isUnderMinZoom) {
            focusX = getWidth() / 2.0f;
            focusY = getHeight() / 2.0f;
        } else {
            focusX = scaleGestureDetector.getFocusX();
            focusY = scaleGestureDetector.getFocusY();
        }

        // currentScale and the matrix are updated by the same factor so that they stay in step.
        this.currentScale *= newScale;
        transformedMatrix.postScale(newScale, newScale, focusX, focusY);
        setImageMatrix(transformedMatrix);

        if (onScaleChangeListener != null) {
            onScaleChangeListener.onScaleChanged(this, currentScale);
        }
        return true;
    }

    /**
     * Stops the parent from stealing the pinch. Returning zoomPanEnabled tells the detector to
     * drop the gesture when zoom is disabled.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return zoomPanEnabled;
    }

    /**
     * Releases the parent and, if currentScale ended outside the range 1 to 8, animates it back to
     * the nearest limit.
     */
    @Override
    public void onScaleEnd(final ScaleGestureDetector scaleGestureDetector) {
        // Sets drawableWidth back to -1.
        drawableWidth = -1;
        if (getParent() == null) {
            return;
        }

        getParent().requestDisallowInterceptTouchEvent(false);

        if (MIN_ZOOM <= currentScale && currentScale <= MAX_ZOOM) {
            return;
        }

        final float destScale = (currentScale < MIN_ZOOM) ? MIN_ZOOM : MAX_ZOOM;

        SimpleAnimatorListener animatorListener = new SimpleAnimatorListener() {
            // Starts at currentScale so that the first ratio is measured from the animator's
            // starting value.
            private float lastAnimatedScale = currentScale;
            PointF pivot = new PointF();
            PointF offset = new PointF();

            // Clears the offset first so that adjustOffsetByBounds computes a pure correction. It
            // translates only when a correction was made, keeping the image inside the bounds
            // after each frame.
            private void adjustTranslate() {
                offset.set(0, 0);
                if (BoundingPinchZoomImageView.this.adjustOffsetByBounds(offset)) {
                    transformedMatrix.postTranslate(-offset.x, -offset.y);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // If the scale is still below 1 when the animation ends, the matrix is replaced
                // with the plain fit.
                if (currentScale < MIN_ZOOM) {
                    transformedMatrix.set(identityMatrix);
                    setImageMatrix(transformedMatrix);
                    ViewCompat.postInvalidateOnAnimation(BoundingPinchZoomImageView.this);
                }

                animating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The anticipate-overshoot interpolator carries values past both ends of the
                // range, so a frame can fall below 1 even when the destination is the maximum.
                float animatedValue = (float) (animation.getAnimatedValue());
                pivot.set(0, 0);
                // Below 1 the frame pivots on the view centre; otherwise it pivots on the
                // detector's last focus point.
                if (animatedValue < MIN_ZOOM) {
                    pivot.set(getWidth() / 2.0f, getHeight() / 2.0f);
                } else {
                    pivot.set(scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
                }

                // The animator yields absolute scales, but the matrix needs an incremental factor.
                // Going from 9.0 to 8.5 gives a ratio of about 0.944.
                float scaleRatio = animatedValue / lastAnimatedScale;

                currentScale *= scaleRatio;
                transformedMatrix.postScale(scaleRatio, scaleRatio, pivot.x, pivot.y);
                adjustTranslate();
                setImageMatrix(transformedMatrix);
                ViewCompat.postInvalidateOnAnimation(BoundingPinchZoomImageView.this);
                lastAnimatedScale = animatedValue;
            }
        };

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(currentScale, destScale);
        valueAnimator.setInterpolator(new AnticipateOvershootInterpolator());
        valueAnimator.addUpdateListener(animatorListener);
        valueAnimator.addListener(animatorListener);
        valueAnimator.start();
    }

    /**
     * Returns false until the first fit has built both matrices.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(transformedMatrix==null || identityMatrix ==null){
            return false;
        }
        // During an animation, only ACTION_UP is let through, so gestures cannot fight the
        // animator.
        if (animating && event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }

        boolean consumed = scaleGestureDetector.onTouchEvent(event);
        // The non-short-circuit |= lets both detectors see every event, even when the scale
        // detector has consumed it.
        consumed |= this.gestureDetector.onTouchEvent(event);
        // super.onTouchEvent is always called, and its result is OR'ed with the detectors'
        // results.
        return super.onTouchEvent(event) | consumed;
    }

    /**
     * Near a horizontal image edge the parent may take the touch. Otherwise the parent is blocked
     * only when zoomed past 1.00001. Returning true keeps the rest of the gesture coming to this
     * view.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        if(isEnablePager(e)){
            return true;
        }
        if(currentScale>1.00001){
            getParent().requestDisallowInterceptTouchEvent(true);
        }else{
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        // meant to be intentionally left blank
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Because the click listener is invoked here, it fires only after the double-tap timeout has
     * ruled out a second tap.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        if(onClickListener != null) {
            onClickListener.onClick(this);
            return true;
        }
        return false;
    }

    /**
     * Animates to 8 when the current scale is below 4.5 and back to 1 otherwise, pivoting on the
     * tap point. A tap at scale 1 zooms to 8 around the finger.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (!zoomPanEnabled || !isDoubleTap) {
            return false;
        }

        final PointF pivot = new PointF();
        // 현재 배율이 4.5f 보다 작으면 최대 배율로 확대하고, 그 이상이면 최소 배율로 되돌린다.
        final float destScale = (currentScale < 4.5f) ? MAX_ZOOM : MIN_ZOOM;

        SimpleAnimatorListener animatorListener = new SimpleAnimatorListener() {
            private float lastAnimatedScale = currentScale;

            private PointF offset = new PointF();
            private int count = 0;

            // When no adjustment is made, the offset stays at 0, so the translation is a no-op.
            private void adjustTranslate() {
                offset.set(0, 0);
                adjustOffsetByBounds(offset);
                transformedMatrix.postTranslate(-offset.x, -offset.y);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clamps both currentScale and the matrix back to the fit if the animation ended
                // below it.
                if (currentScale < MIN_ZOOM) {
                    currentScale = MIN_ZOOM;
                    transformedMatrix.set(identityMatrix);
                    setImageMatrix(transformedMatrix);
                }
                // The listener is notified once at the end, not on every frame.
                if (onScaleChangeListener != null) {
                    onScaleChangeListener.onScaleChanged(BoundingPinchZoomImageView.this, currentScale);
                }
                animating = false;
            }

            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
            }

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) (animation.getAnimatedValue());
                float scaleRatio = animatedValue / lastAnimatedScale;

                currentScale *= scaleRatio;
                transformedMatrix.postScale(scaleRatio, scaleRatio, pivot.x, pivot.y);
                adjustTranslate();
                setImageMatrix(transformedMatrix);
                count++;
                lastAnimatedScale = animatedValue;
            }
        };
        // Set before start so the listener's frames use the tap point as the pivot.
        pivot.set(e.getX(), e.getY());
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(currentScale, destScale);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(animatorListener);
        valueAnimator.addListener(animatorListener);
        valueAnimator.start();
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if(onLongPressListener != null) {
            onLongPressListener.onLongPressed();
        }
    }

    public void setOnScaleChangeListener(OnScaleChangeListener listener) {
        this.onScaleChangeListener = listener;
    }

    public void setOnLongPressListener(OnLongPressListener listener) {
        this.onLongPressListener = listener;
    }

    /**
     * Not passed to super, so View's own click handling is never armed; clicks come only from
     * onSingleTapConfirmed.
     */
    @Override
    public void setOnClickListener(final OnClickListener listener) {
        onClickListener = listener;
    }

    /**
     * Also toggles zoom and pan. Unbinding shows identityMatrix but leaves transformedMatrix and
     * currentScale as they were.
     */
    public void setBound(boolean isBound) {
        bound = isBound;
        setZoomPanEnabled(isBound);
        if (!isBound) {
            resetViewport();
        }
    }

    /**
     * Swaps the intrinsic dimensions at 90 and 270 degrees; any unlisted angle yields 0. A 400x300
     * drawable at 90 degrees gives a width of 300.
     */
    public int getCurrentImageWidth() {
        if (getDrawable() == null) {
            return 0;
        }
        int imageWidth;
        switch (rotate) {
            case 0:
            case 180:
            case 360:
                imageWidth = getDrawable().getIntrinsicWidth();
                break;
            case 90:
            case 270:
                imageWidth = getDrawable().getIntrinsicHeight();
                break;
            default:
                imageWidth = 0;
                break;
        }
        return imageWidth;
    }

    public int getCurrentImageHeight() {
        if (getDrawable() == null) {
            return 0;
        }
        int imageHeight;
        switch (rotate) {
            case 0:
            case 180:
            case 360:
                imageHeight = getDrawable().getIntrinsicHeight();
                break;
            case 90:
            case 270:
                imageHeight = getDrawable().getIntrinsicWidth();
                break;
            default:
                imageHeight = 0;
                break;
        }
        return imageHeight;
    }

    /**
     * The drawable bounds mapped through transformedMatrix, in a new RectF on each call. Returns
     * null before the first fit or when there is no drawable.
     */
    public RectF getDrawRect() {
        if (getDrawable() != null && transformedMatrix != null) {
            RectF rectF = new RectF(getDrawable().getBounds());
            transformedMatrix.mapRect(rectF);
            return rectF;
        }
        return null;
    }

    /**
     * Maps the touch x back into drawable coordinates as (x - MTRANS_X) / MSCALE_X. For example,
     * scale 2 and translate -100 map a touch at 50 to 75. A result within 10 units of the left or
     * right bound releases the parent and returns true. Only the x-scale and x-translation entries
     * are used.
     */
    public boolean isEnablePager(MotionEvent e){
        float[] imageMatrix = new float[9];
        if(transformedMatrix == null){
            return false;
        }
        transformedMatrix.getValues(imageMatrix);
        float transX = e.getX() / imageMatrix[Matrix.MSCALE_X]
                - imageMatrix[Matrix.MTRANS_X] / imageMatrix[Matrix.MSCALE_X];
        RectF rectF = new RectF(getDrawable().getBounds());
        if(Math.abs(rectF.left - transX)<10 || Math.abs(rectF.right - transX)<10){
            getParent().requestDisallowInterceptTouchEvent(false);
            return true;
        }
        return false;
    }

    public void setZoomPanEnabled(final boolean zoomPanEnabled) {
        this.zoomPanEnabled = zoomPanEnabled;
    }

    /**
     * Maps the intrinsic size through the current image matrix, giving the image's position on
     * screen.
     */
    private RectF getImagePositionOnDisplay() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF imagePositionOnDisplay = new RectF(
                0f,
                0f,
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight()
        );
        getImageMatrix().mapRect(imagePositionOnDisplay);
        return imagePositionOnDisplay;
    }

    /**
     * 원본 좌표계의 자르고자 하는 crop zone 의 offset 을 입력받아, bounds 안에 있을 수 있도록 조정하기 위한 메소드.
     * 기본 구현은 아무것도 하지 않는다.
     *
     * @param offset crop zone 의 offset
     */
    public void setCropZoneOffsetByBounds(PointF offset) {
        // do nothing
    }

    /**
     * Offset 을 입력받아 ImageView 좌표기준으로 이미지의 위치를 bounds 안에 있을 수 있도록 자동으로 조정한다.
     *
     * @param offset ImageView 상의 이미지 offset
     * @return offset 을 조정하고 있으면 true
     */
    private boolean adjustOffsetByBounds(PointF offset) {
        // Does nothing below the fitted scale, with the tolerance applied.
        float scale = currentScale + SCALE_ERROR;
        if (scale < 1) {
            return false;
        }
        if (getDrawable() == null) {
            return false;
        }
        // 사진에 따라 다를 수 있으므로, 전달받은 빈칸을 바탕으로 계산한다.
        RectF boundingRect = this.boundingRect;
        if (boundingRect == null) {
            // Without a bounding rect, the view's frame in parent coordinates stands in for it.
            boundingRect = new RectF(getLeft(), getTop(), getRight(), getBottom());
        }

        RectF imageRectOnDisplay = new RectF(getDrawable().getBounds());
        transformedMatrix.mapRect(imageRectOnDisplay);
        boolean changed = false;

        // A narrower image is centred. For an image with left 10 and width 200 inside bounds with
        // left 0 and width 300, the offset is 10 - 0 - 50 = -40; translating by +40 puts the left
        // edge at 50.
        if (imageRectOnDisplay.width() < boundingRect.width()) {
            changed = true;
            offset.x = imageRectOnDisplay.left - boundingRect.left - (boundingRect.width() - imageRectOnDisplay.width()) / 2;
        } else if (offset.x < imageRectOnDisplay.left - boundingRect.left) {
            changed = true;
            offset.x = imageRectOnDisplay.left - boundingRect.left;
        } else if (offset.x > imageRectOnDisplay.right - boundingRect.right) {
            changed = true;
            offset.x = imageRectOnDisplay.right - boundingRect.right;
        }

        // One pixel of slack keeps an image that fills the height to within rounding from being
        // re-centred.
        if (imageRectOnDisplay.height() < (boundingRect.height() - 1)) {
            changed = true;
            offset.y = imageRectOnDisplay.top - boundingRect.top - (boundingRect.height() - imageRectOnDisplay.height()) / 2;
        } else if (offset.y < imageRectOnDisplay.top - boundingRect.top) {
            changed = true;
            offset.y = imageRectOnDisplay.top - boundingRect.top;
        } else if (offset.y > imageRectOnDisplay.bottom - boundingRect.bottom) {
            changed = true;
            offset.y = imageRectOnDisplay.bottom - boundingRect.bottom;
        }

        return changed;
    }

    /**
     * Fits the viewport into the bounding rect on the next draw, reapplying rotation and updating the scale.
     */
    private void invalidateViewport() {
        // A one-shot pre-draw listener; it removes itself first, so it runs once per call.
        final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);

                // All three must be set, otherwise the frame is left untouched.
                if (transformedMatrix == null || viewportRect == null || boundingRect == null) {
                    return true;
                }

                float scale = getScale(transformedMatrix);
                // setRectToRect replaces the whole matrix, discarding any zoom and pan before the
                // rotation is applied.
                transformedMatrix.setRectToRect(viewportRect, boundingRect, Matrix.ScaleToFit.CENTER);

                transformedMatrix.postRotate(
                        rotate,
                        getWidth() / 2,
                        getHeight() / 2
                );
                float newScale = getScale(transformedMatrix);
                // The change in x-scale carries into currentScale. An old scale of 2 and a new one
                // of 3 multiply currentScale by 1.5.
                float relScale = newScale / scale;
                BoundingPinchZoomImageView.this.currentScale *= relScale;
                setImageMatrix(transformedMatrix);
                return true;
            }
        };
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    /**
     * {@link Drawable} 을 이용해 {@link ImageView}의 Matrix를 설정한다.
     * 다음 그리기 직전에 원본 이미지를 프레임(또는 boundingRect)에 맞추고,
     * 변환된 Drawable rect 를 drawableViewingRect 에 저장한다.
     */
    private void requestImageFit() {
        // Schedules the fit for the next pre-draw, when layout sizes are known. The invalidate at
        // the end forces that draw.
        final Drawable drawable = getDrawable();
        // drawable 정보가 읽혀지지 않았을 때는 동작하지 않는다.
        if (drawable == null) {
            return;
        }

        final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                // Every fit restarts at the fitted scale.
                currentScale = MIN_ZOOM;
                if (identityMatrix == null) {
                    identityMatrix = new Matrix();
                } else {
                    // discard any page transformations that might have been applied before old image is discarded
                    identityMatrix.reset();
                }

                // rect covering this view's bounds
                RectF viewRect = new RectF(
                        getLeft(),
                        getTop(),
                        getRight(),
                        getBottom()
                );

                if (getDrawable() == null) {
                    return true;
                }

                // rect of the drawable's bounds
                RectF drawRect = new RectF(getDrawable().getBounds());
                Logger.d("boundRect drawrect=" + drawRect);

                // The box around the rotated drawable. A 400x300 drawable at 90 degrees becomes a
                // 300x400 box around the same centre.
                RectF drawableInitialPolygon = rotateRect(drawRect, drawRect.centerX(), drawRect.centerY(), rotate);
                float fitViewScale;

                if (boundingRect == null) {
                    // Without bounds, only the width is fitted. A 1080-wide view and a 540-wide
                    // box give a scale of 2, whatever the height.
                    fitViewScale = viewRect.width() / drawableInitialPolygon.width();
                } else {
                    // with a bounding rect, the image is fitted and centered into it instead of the view
                    viewRect = boundingRect;
                    // Picks the larger of the two ratios so the image covers the bounding rect.
                    // Bounds of 100x200 and an image of 200x100 give a scale of 200/100 = 2, so
                    // the image becomes 400x200.
                    boolean fitWidth = viewRect.width() / viewRect.height() < drawableInitialPolygon.width() / drawableInitialPolygon.height();
                    fitViewScale = fitWidth ? viewRect.height() / drawableInitialPolygon.height() :
                            viewRect.width() / drawableInitialPolygon.width();
                }

                float transX = viewRect.centerX() - drawableInitialPolygon.centerX();
                float transY = viewRect.centerY() - drawableInitialPolygon.centerY();
                BoundingPinchZoomImageView.this.identityTranslateX = transX;
                BoundingPinchZoomImageView.this.identityTranslateY = transY;
                BoundingPinchZoomImageView.this.identityScale = fitViewScale;
                BoundingPinchZoomImageView.this.identityPivotX = viewRect.centerX();
                BoundingPinchZoomImageView.this.identityPivotY = viewRect.centerY();

                // The image is translated to the centre first, so scaling and rotating about that
                // centre keep it centred.
                identityMatrix.postTranslate(transX, transY);
                identityMatrix.postScale(fitViewScale, fitViewScale, viewRect.centerX(), viewRect.centerY());
                identityMatrix.postRotate(rotate, viewRect.centerX(), viewRect.centerY());
                // Created on the first fit. From then on, onTouchEvent accepts input.
                if (transformedMatrix == null) {
                    transformedMatrix = new Matrix(identityMatrix);
                } else {
                    transformedMatrix.set(identityMatrix);
                }
                setImageMatrix(transformedMatrix);

                if (viewportRect != null) {
                    invalidateViewport();
                }
                // Records the drawable's mapped rect at this point in the fit.
                transformedMatrix.mapRect(drawableViewingRect, drawRect);
                return true;
            }
        };
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        invalidate();
    }

    /**
     * Rotates only the top-left and bottom-right corners about the pivot and returns their min/max
     * box. For multiples of 90 degrees this is the exact rotated rect. Rotating 0,0,400,300 by 90
     * degrees about 200,150 gives 50,-50,350,350.
     */
    public static RectF rotateRect(RectF r, float px, float py, double angleDegrees) {
        double angleRadians = Math.toRadians(angleDegrees);
        float x1 = r.left, y1 = r.top;
        float x2 = r.right, y2 = r.bottom;

        float rotatedX1 = (x1 - px) * (float) Math.cos(angleRadians) - (y1 - py) * (float) Math.sin(angleRadians) + px;
        float rotatedY1 = (x1 - px) * (float) Math.sin(angleRadians) + (y1 - py) * (float) Math.cos(angleRadians) + py;
        float rotatedX2 = (x2 - px) * (float) Math.cos(angleRadians) - (y2 - py) * (float) Math.sin(angleRadians) + px;
        float rotatedY2 = (x2 - px) * (float) Math.sin(angleRadians) + (y2 - py) * (float) Math.cos(angleRadians) + py;

        float minX = Math.min(rotatedX1, rotatedX2);
        float minY = Math.min(rotatedY1, rotatedY2);
        float maxX = Math.max(rotatedX1, rotatedX2);
        float maxY = Math.max(rotatedY1, rotatedY2);

        return new RectF(minX, minY, maxX, maxY);
    }

    /**
     * Refits, which resets the zoom to 1.
     */
    public void setOrientation(int degree) {
        this.rotate = degree;
        requestImageFit();
    }

    public void resetViewport() {
        setImageMatrix(identityMatrix);
    }

    /**
     * Reads the bitmap's size at once, so the bitmap must be non-null.
     */
    public void setRawFileInfo(File rawFile, Bitmap bitmap) {
        this.rawFile = rawFile;
        this.loadedWidth = bitmap.getWidth();
        this.loadedHeight = bitmap.getHeight();
        invalidate();
    }


    /**
     * Linearly interpolates each edge and truncates the result toward zero. Left going from 0 to
     * 100 at fraction 0.25 gives 25. When a rect is supplied, that same object is returned on
     * every call.
     */
    public class RectEvaluator implements TypeEvaluator<Rect> {

        private Rect mRect;

        public RectEvaluator() {

        }

        public RectEvaluator(Rect reusedRect) {
            mRect = reusedRect;
        }

        @Override
        public Rect evaluate(float fraction, Rect startValue,
                             Rect endValue) {
            int left = startValue.left
                    + (int) ((endValue.left - startValue.left) * fraction);
            int top = startValue.top
                    + (int) ((endValue.top - startValue.top) * fraction);
            int right = startValue.right
                    + (int) ((endValue.right - startValue.right) * fraction);
            int bottom = startValue.bottom
                    + (int) ((endValue.bottom - startValue.bottom) * fraction);
            if (mRect == null) {
                return new Rect(left, top, right, bottom);
            } else {
                mRect.set(left, top, right, bottom);
                return mRect;
            }
        }

    }

    /**
     * Casts truncate toward zero, so -1.7 becomes -1 and 2.9 becomes 2. A null input gives an
     * empty rect at the origin.
     */
    public Rect rectFToRect(RectF rectF) {
        Rect rect = new Rect();
        if (rectF == null) {
            rect.left = 0;
            rect.top = 0;
            rect.right = 0;
            rect.bottom = 0;
        } else {
            rect.left = (int) rectF.left;
            rect.top = (int) rectF.top;
            rect.right = (int) rectF.right;
            rect.bottom = (int) rectF.bottom;
        }
        return rect;
    }
}
