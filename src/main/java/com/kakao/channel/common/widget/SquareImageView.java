/*
 * Image view measured as a square from its width. When its scale type at construction is
 * FIT_CENTER, it picks a scale mode each time it draws. A drawable that is narrower than it is
 * tall is scaled by a matrix to fill the width from the top-left, cutting off the bottom. Any
 * other drawable, or no drawable, is center-cropped. setRawFileInfo records a file and a bitmap's
 * size.
 */
package com.kakao.channel.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;

public class SquareImageView extends AppCompatImageView {

    private Paint debugPaint = new Paint();

    private File rawFile;

    private int loadedWidth;
    private int loadedHeight;
    /**
     * Captured once in the constructor, so the setScaleType calls in onDraw do not change it and
     * the choice is remade on every draw.
     */
    private ScaleType scaleType;

    public SquareImageView(Context context) {
        this(context, null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scaleType = getScaleType();

    }

    @Override protected void onMeasure(int contentWidth, int contentHeight) {
        // The width spec is used for both dimensions. Example: exactly 300px wide gives a 300x300
        // view.
        super.onMeasure(contentWidth, contentWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int width = getWidth();
        if (scaleType == ScaleType.FIT_CENTER) {
            final Drawable drawable = getDrawable();
            final Matrix matrix = getImageMatrix();

            if (drawable != null) {

                int drawableWidth = drawable.getIntrinsicWidth();
                int drawableHeight = drawable.getIntrinsicHeight();

                // Example: a 100x200 drawable in a 300px-wide view gets scale 3, so it is drawn
                // 300x600 and shows only its top 300 rows.
                if (drawableWidth > 0 && drawableHeight > 0 && drawableWidth < drawableHeight) {
                    setScaleType(ScaleType.MATRIX);
                    float scaleSize = (float) width / drawable.getIntrinsicWidth();
                    matrix.setScale(scaleSize, scaleSize);
                    setImageMatrix(matrix);
                } else {
                    setScaleType(ScaleType.CENTER_CROP);
                }
            } else {
                setScaleType(ScaleType.CENTER_CROP);
            }
        }

        super.onDraw(canvas);

    }

    public void setRawFileInfo(File rawFile, Bitmap croppedImageBitmap) {
        // A null bitmap leaves the earlier file and size unchanged.
        if (croppedImageBitmap == null) {
            return;
        }
        this.rawFile = rawFile;
        this.loadedWidth = croppedImageBitmap.getWidth();
        this.loadedHeight = croppedImageBitmap.getHeight();
        invalidate();
    }

}
