/*
 * Image view whose height follows its width through an aspect ratio. The ratio comes from a size
 * hint if one is set, else from the drawable, else the view is square. After the image draws, it
 * can draw a faint 2px outline. borderType picks which edges are drawn, so views stacked
 * vertically can share one box. setRawFileInfo records the source file and loaded bitmap size and
 * triggers a redraw.
 */
package com.kakao.channel.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import java.io.File;

public class AlbumImageView extends AppCompatImageView {

    /**
     * False by default, in which case onDraw adds nothing to the image.
     */
    private boolean hasBorder;

    /**
     * 현재 소스가 어떤 raw 파일로 부터 비롯되었는지를 담습니다.
     */
    private File rawFile;

    /**
     * 현재 이미지가 어디에 위치하는지를 담습니다.
     */
    private BorderType borderType = BorderType.WHOLE;

    /**
     * 로딩된 이미지의 가로를 담습니다.
     */
    private int loadedWidth;

    /**
     * 로딩된 이미지의 세로를 담습니다.
     */
    private int loadedHeight;

    /**
     * One Paint is shared by all instances; the instance initializer below sets the same color,
     * width and style again on each construction.
     */
    private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    {
        // Black with alpha 25 of 255, about 10% opaque.
        paint.setColor(Color.argb(25, 0, 0, 0));
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
    }

    private Point sizeHint;

    private Paint debugPaint;

    public AlbumImageView(Context context) {
        super(context);
    }

    public AlbumImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        /**
         *      __________
         *     |          |
         *     |          |
         *     |          |
         *     |__________| <--- 이러한 보더 디자인이 있습니다.
         *
         */

        if(!hasBorder) {
            return;
        }

        canvas.save();

        int maxWidth = getWidth();
        int maxHeight = getHeight();

        // Width - 1 and height - 1 put the right and bottom strokes on the last pixel inside the
        // view; a 100px-wide view draws its right edge at x = 99.
        float edgeX = maxWidth - 1;
        float edgeY = maxHeight - 1;

        // TOP leaves out the bottom line, BOTTOM the top line, and MIDDLE draws only the sides, so
        // stacked pieces form one outline without doubled lines between them.
        switch (borderType) {
            case WHOLE :
                canvas.drawLine(0, 0, edgeX, 0, paint); // 상단
                canvas.drawLine(0, 0, 0, edgeY, paint); // 좌측
                canvas.drawLine(edgeX, 0, edgeX, edgeY, paint); // 우측
                canvas.drawLine(0, edgeY, edgeX, edgeY, paint); // 하단
                break;
            case TOP :
                canvas.drawLine(0, 0, edgeX, 0, paint); // 상단
                canvas.drawLine(0, 0, 0, edgeY, paint); // 좌측
                canvas.drawLine(edgeX, 0, edgeX, edgeY, paint); // 우측
                break;
            case MIDDLE :
                canvas.drawLine(0, 0, 0, edgeY, paint); // 좌측
                canvas.drawLine(edgeX, 0, edgeX, edgeY, paint); // 우측
                break;
            case BOTTOM :
                canvas.drawLine(0, 0, 0, edgeY, paint); // 좌측
                canvas.drawLine(edgeX, 0, edgeX, edgeY, paint); // 우측
                canvas.drawLine(0, edgeY, edgeX, edgeY, paint); // 하단
                break;
        }

        canvas.restore();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The width is the spec size in every measure mode, whatever the content width.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height;

        Drawable data = getDrawable();

        // A positive hint wins over the drawable: a 300x200 hint at width 600 gives a height of
        // 400.
        if (sizeHint != null && sizeHint.x > 0 && sizeHint.y > 0) {

            height = (int) ((float) sizeHint.y * width / sizeHint.x);

        } else if (data == null || data.getIntrinsicWidth() <= 0 || data.getIntrinsicHeight() <= 0) {

            // No drawable, or one with no intrinsic size, makes the view square.
            height = width;

        } else {

            // Keeps the drawable's ratio: an intrinsic size of 100x50 at width 600 gives 6 * 50 =
            // 300.
            height = (int) ((float) width / data.getIntrinsicWidth() * data.getIntrinsicHeight());

        }

        if (height > Integer.MAX_VALUE) {
            height = Integer.MAX_VALUE;
        }

        this.setMeasuredDimension(width, height);

    }

    public void setBorderType(BorderType borderType) {
        this.borderType = borderType;
    }

    public void setHasBorder(boolean has) {
        hasBorder = has;
    }

    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Redraws on the next animation frame so the new press state is shown.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * 원본 파일과 로딩된 이미지의 크기를 기록합니다.
     */
    public void setRawFileInfo(File source, Bitmap bitmap) {
        // A null bitmap leaves the recorded file and sizes unchanged, but the view is still
        // invalidated.
        if (bitmap != null) {

            rawFile = source;

            loadedWidth = bitmap.getWidth();
            loadedHeight = bitmap.getHeight();

        }

        invalidate();
    }

    // drawable 이 없어도 onMeasure 에서 높이를 계산할 수 있도록 크기 비율을 지정합니다.
    public void setSizeHint(int width, int height) {

        if (sizeHint == null) {
            sizeHint = new Point();
        }

        // One Point is reused; a zero or negative value makes onMeasure skip the hint and fall
        // back to the drawable.
        sizeHint.set(width, height);

        this.requestLayout();
    }

    /**
     * Which edges of the outline onDraw draws; WHOLE is the default.
     */
    enum BorderType {
        WHOLE, TOP, MIDDLE, BOTTOM,
    }

}
