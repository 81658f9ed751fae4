package com.kakao.channel.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An article image. Unless its height is fixed, the view takes the image's aspect ratio from the
 * size hint before the image has loaded. A cover colour can be drawn over the image.
 */
public class ArticleImageView extends AppCompatImageView {
    private Point sizeHint;
    private String imageUrl;
    private int coverColor;

    public ArticleImageView(Context context) {
        super(context);
    }

    public ArticleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Records the address of the image this view shows; the caller loads it.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSizeHint(int width, int height) {
        if (sizeHint == null) {
            sizeHint = new Point();
        }
        sizeHint.set(width, height);
        requestLayout();
    }

    public void setCoverColor(int coverColor) {
        this.coverColor = coverColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                || sizeHint == null || sizeHint.x <= 0 || sizeHint.y <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // A 4x3 hint at width 1080 gives height 810.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) ((long) sizeHint.y * width / sizeHint.x));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (coverColor != 0) {
            canvas.drawColor(coverColor);
        }
    }
}
