/*
 * Flips between two child views with a two-stage 3D rotation about the Y axis when this layout is
 * clicked. After inflation, exactly two children become the front and back; both are centered, the
 * back is hidden, and neither child stays clickable. A click is dropped if it comes within
 * duration of the previous one. Otherwise the listener is told which side is coming, and flip
 * turns the visible child edge-on in an accelerating quarter turn. When that turn ends,
 * DisplayNextView posts SwapViews, which swaps visibility and turns the other child in from
 * edge-on in a decelerating quarter turn.
 */
package com.kakao.channel.common.ui;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

public class FlipAnimatorView extends RelativeLayout implements View.OnClickListener {

    private View front;
    private View back;
    /**
     * Which child is, or is becoming, the visible one. flip toggles it right after starting the
     * first quarter turn, so while a flip runs it names the target side.
     */
    private boolean isShowingFront = true;
    private OnFlipListener onFlipListener;
    /**
     * Wall-clock time in milliseconds of the last click seen, counting dropped clicks too; onClick
     * measures gaps from it.
     */
    private long baseTime = 0;
    /**
     * Length in milliseconds of each quarter turn, so a whole flip takes twice this. It is also
     * the minimum gap between accepted clicks.
     */
    private long duration = 200L;

    public FlipAnimatorView(Context context) {
        this(context, null);
    }

    public FlipAnimatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlipAnimatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        front = null;
        back = null;
        // The layout listens to its own clicks; onClick is what drives flipping.
        this.setOnClickListener(this);
    }


    public interface OnFlipListener {
        void onFlipToFront();

        void onFlipToBack();
    }


    /**
     *  3D Animation Part
     */
    private class Flip3dAnimation extends Animation {
        /**
         * Start and end angles in degrees about the Y axis, and the pivot in the animated view's
         * own coordinates.
         */
        private final float mFromDegrees;
        private final float mToDegrees;
        private final float mCenterX;
        private final float mCenterY;

        /**
         * Created in initialize, which runs before the first applyTransformation, so it is set
         * whenever frames are computed.
         */
        private Camera mCamera;

        public Flip3dAnimation(float fromDegrees, float toDegrees,
                               float centerX, float centerY) {
            mFromDegrees = fromDegrees;
            mToDegrees = toDegrees;
            mCenterX = centerX;
            mCenterY = centerY;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            mCamera = new Camera();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final float fromDegrees = mFromDegrees;
            // Linear blend of the two angles by the interpolated progress. From 0 to 90, an
            // interpolatedTime of 0.5 gives 45.
            float degrees = fromDegrees + ((mToDegrees - fromDegrees) * interpolatedTime);

            final float centerX = mCenterX;
            final float centerY = mCenterY;
            final Camera camera = mCamera;

            final Matrix matrix = t.getMatrix();

            // save and restore return the camera to its prior state, so each frame applies an
            // absolute angle instead of adding to the last one.
            camera.save();
            camera.rotateY(degrees);
            camera.getMatrix(matrix);
            camera.restore();

            // Camera rotates about the origin. Moving the pivot to the origin first and back
            // afterwards makes the turn happen about the view's center. For a 200-wide view, x is
            // shifted by -100, rotated, then shifted back by 100.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }


    /**
     * Starts the first quarter turn on the visible child. It must run before isShowingFront is
     * toggled, because the pivot, the animated view and the swap direction all come from it. Needs
     * front and back set by onFinishInflate.
     */
    private void applyRotation(float startAngle, float endAngle) {
        // Compute the center of the view.
        final float centerX = (isShowingFront ? front : back).getWidth() / 2.0f;
        final float centerY = (isShowingFront ? front : back).getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        final Flip3dAnimation rotation =
                new Flip3dAnimation(startAngle, endAngle, centerX, centerY);

        rotation.setDuration(duration);
        // Holds the view at the end angle, edge-on, until SwapViews hides it; without this the
        // view would return to flat once the animation ended.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        // Passes the pre-flip side, so the swap knows which child to hide.
        rotation.setAnimationListener(new DisplayNextView(isShowingFront, front, back));

        if (isShowingFront)
            front.startAnimation(rotation);
        else
            back.startAnimation(rotation);
    }

    /**
     * Links the first quarter turn to the second; mCurrentView is true when the front was the side
     * turning away.
     */
    public final class DisplayNextView implements Animation.AnimationListener {
        private boolean mCurrentView;
        View vFirst;
        View vSecond;

        public DisplayNextView(boolean currentView, View vFirst, View vSecond) {
            mCurrentView = currentView;
            this.vFirst = vFirst;
            this.vSecond = vSecond;
        }

        public void onAnimationStart(Animation animation) {
        }

        /**
         * Posts the swap for the next animation frame on vFirst instead of running it inside the
         * animation callback.
         */
        public void onAnimationEnd(Animation animation) {
            /**
             * Setup a new Animation for the view that is about to become
             * visible
             */
            ViewCompat.postOnAnimation(vFirst, new SwapViews(mCurrentView, vFirst, vSecond));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Second half of a flip: hides the child that just turned edge-on, shows the other one and
     * turns it back to flat. Leaving the front, it starts at -90; leaving the back, it starts at
     * 90. This mirrors the 90 or -90 end of the first half, so the motion keeps turning the same
     * way.
     */
    public final class SwapViews implements Runnable {
        private boolean mIsFirstView;
        View vFirst;
        View vSecond;

        public SwapViews(boolean isFirstView, View vFirst, View vSecond) {
            mIsFirstView = isFirstView;
            this.vFirst = vFirst;
            this.vSecond = vSecond;
        }

        public void run() {
            // The pivot comes from the front child's size whichever child is animated.
            final float centerX = vFirst.getWidth() / 2.0f;
            final float centerY = vFirst.getHeight() / 2.0f;
            Flip3dAnimation rotation;

            if (mIsFirstView) {
                vFirst.setVisibility(View.GONE);
                vSecond.setVisibility(View.VISIBLE);
                vSecond.requestFocus();

                rotation = new Flip3dAnimation(-90, 0, centerX, centerY);
            } else {
                vSecond.setVisibility(View.GONE);
                vFirst.setVisibility(View.VISIBLE);
                vFirst.requestFocus();

                rotation = new Flip3dAnimation(90, 0, centerX, centerY);
            }

            rotation.setDuration(duration);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());
            if (mIsFirstView)
                vSecond.startAnimation(rotation);
            else
                vFirst.startAnimation(rotation);
        }
    }

    /**
     * Adds CENTER_IN_PARENT to the child's existing params. The cast relies on the child having
     * been inflated into this RelativeLayout.
     */
    private void centerChild(View v) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        v.setLayoutParams(params);
    }

    /*
     * Interfaces
     */
    public void setOnFlipListener(OnFlipListener flipListener) {
        onFlipListener = flipListener;
    }

    /**
     * Calling this directly flips without notifying the listener and without the click debounce.
     */
    public void flip() {
        applyRotation(0, isShowingFront ? 90 : -90);
        isShowingFront = !isShowingFront;
    }

    /**
     * Puts the layout into its starting state, with the front showing.
     */
    private void uiMakeComponent() {
        isShowingFront = true;

        //Layout each Component on center
        setPadding(0, 0, 0, 0);
        centerChild(front);
        centerChild(back);

        //Change visibility of unwanted component
        back.setVisibility(View.GONE);

        // Non-clickable children do not consume taps, so this layout's own click listener handles
        // them.
        front.setClickable(false);
        back.setClickable(false);
    }

    public View getFrontView() {
        return front;
    }

    public View getBackView() {
        return back;
    }

    public boolean isShowingFront() {
        return isShowingFront;
    }

    @Override
    public void onClick(View v) {
        // Debounce: a click within duration of the previous one is dropped but still moves
        // baseTime, so steady tapping faster than 200 ms keeps being ignored. After an accepted
        // click at 1000, clicks at 1150 and 1300 are both dropped, because each gap is 150.
        long currentTime = System.currentTimeMillis();
        if (currentTime - baseTime < duration) {
            baseTime = currentTime;
            return;
        }

        baseTime = currentTime;

        // Called before flip, while isShowingFront still names the old side, so a click while the
        // front shows reports onFlipToBack.
        if (onFlipListener != null) {
            if (isShowingFront)
                onFlipListener.onFlipToBack();
            else
                onFlipListener.onFlipToFront();
        }

        flip();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Only exactly two children enable flipping; any other count leaves front and back null.
        if (getChildCount() == 0)
            return;

        if (getChildCount() == 2) {
            front = getChildAt(0);
            back = getChildAt(1);
            uiMakeComponent();
        }

    }
}
