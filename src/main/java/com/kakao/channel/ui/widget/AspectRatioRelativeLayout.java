/*
 * Relative layout whose height is always set exactly to width * maxRatio + extraHeight, whatever
 * the parent allows. Attach and detach events go to an optional supplier before the layout's own
 * handling runs.
 */
package com.kakao.channel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AspectRatioRelativeLayout extends RelativeLayout {

    /**
     * Used as the exact height-to-width factor in onMeasure.
     */
    private float maxRatio = 1.0f;
    private int extraHeight = 0;

    private KakaoTVInfoSupplier kakaoTVInfoSupplier;

    public AspectRatioRelativeLayout(Context context) {
        super(context);
    }

    public AspectRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeightRatio(float ratio) {
        this.maxRatio = ratio;
        requestLayout();
    }

    public void setExtraHeight(int height) {
        // Doesn't request layout; the new value applies on the next measure pass.
        this.extraHeight = height;
    }

    public void setKakaoTVInfoSupplier(KakaoTVInfoSupplier kakaoTVInfoSupplier) {
        this.kakaoTVInfoSupplier = kakaoTVInfoSupplier;
    }

    @Override
    protected void onAttachedToWindow() {
        // The supplier hears about the attach before the framework's own attach handling runs.
        if (kakaoTVInfoSupplier != null)
            kakaoTVInfoSupplier.onAttachedToWindow();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (kakaoTVInfoSupplier != null)
            kakaoTVInfoSupplier.onDetachedFromWindow();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // Example: width 360, ratio 0.5625 and extra 40 give 202 (truncated from 202.5) + 40 = an
        // exact height of 242.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (widthSize * maxRatio) + extraHeight,
                MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static interface KakaoTVInfoSupplier {
        void onAttachedToWindow();

        void onDetachedFromWindow();
    }

}
