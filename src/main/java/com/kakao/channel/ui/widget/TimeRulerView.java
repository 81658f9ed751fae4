/*
 * Draws a horizontal time ruler of tick marks and m:ss labels along the bottom edge. The ticks are
 * spaced so that the cropped span of time fills the view width minus the padding on each side.
 * setDuration, setRulerPadding and onLayout all feed rebuildUnit, which picks the seconds per tick
 * and the pixel spacing. onDraw then walks the ticks from time zero, shifted left by the offset
 * given through setScrollOffset.
 */
package com.kakao.channel.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.kakao.channel.R;

public class TimeRulerView extends View {

    private TextPaint textPaint;
    private Paint paint;
    private float lineWidth;
    private float normalLineHeight;
    private float guideLineHeight;
    private float textBottom;
    private float totalDuration;
    private float cropDuration;
    private float timeUnit;
    private float padding;
    private float pxPerUnit;
    private float scrollOffset;

    public TimeRulerView(Context context) {
        super(context);
        init(null, 0);
    }

    public TimeRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public TimeRulerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private String getTimeText(float time) {
        // Truncates to whole seconds, so 75.9 becomes 75 and is formatted as 1:15; minutes are
        // never carried over into hours.
        int totalSec = (int) time;
        return String.format("%d:%02d", totalSec / 60, totalSec % 60);
    }

    private void init(AttributeSet attrs, int defStyle) {
        paint = new Paint();
        lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, getResources().getDisplayMetrics());
        paint.setStrokeWidth(lineWidth);
        textPaint = new TextPaint();
        textPaint.setColor(getResources().getColor(R.color.text_sub_type3));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textBottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, getResources().getDisplayMetrics());
        normalLineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, getResources().getDisplayMetrics());
        guideLineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, getResources().getDisplayMetrics());
    }

    private void rebuildUnit() {
        int w = getWidth();
        // Without a measured width and both durations there is nothing to scale, so the previous
        // unit and spacing are kept.
        if (w == 0 || totalDuration == 0 || cropDuration == 0) {
            return;
        }

        float rulerWidth = w - padding * 2;
        // Crops of 10 seconds or less always tick every second; longer crops tick more sparsely as
        // the whole clip grows longer.
        if (cropDuration > 10) {
            if (totalDuration > 120) {
                timeUnit = 6;
            } else if (totalDuration > 60) {
                timeUnit = 3;
            } else if (totalDuration > 30) {
                timeUnit = 2;
            } else {
                timeUnit = 1;
            }
        } else {
            timeUnit = 1;
        }
        // Example: width 1080, padding 60, total 90 s and crop 15 s give rulerWidth 960, timeUnit
        // 3 and pxPerUnit 960 / 15 * 3 = 192, so 15 seconds span the full ruler.
        pxPerUnit = rulerWidth / cropDuration * timeUnit;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (totalDuration == 0 || cropDuration == 0) {
            return;
        }

        float t = 0;
        int count = 0;
        int h = getHeight();

        // t stays below totalDuration, so no tick is drawn at the exact end time.
        while(t < totalDuration) {
            // Every fifth tick is a taller main notch, and every tenth tick also gets a time
            // label. With timeUnit 3 that is a main notch every 15 s and a label every 30 s.
            boolean isMainNotch = (count % 5 == 0);
            float x = count * pxPerUnit + padding - scrollOffset;

            // Ticks up to one padding width beyond either edge are still drawn. The loop stops at
            // the first tick past the right side because x only grows.
            if (x < -padding) {
                t += timeUnit;
                count ++;
                continue;
            }

            if (x > getWidth() + padding) {
                break;
            }

            if (isMainNotch) {
                paint.setColor(0xff383838);
                canvas.drawLine(x, h, x, h - guideLineHeight, paint);
                if (count % 10 == 0) {
                    String s = getTimeText(t);
                    canvas.drawText(s, x, h - textBottom, textPaint);
                }
            } else {
                paint.setColor(0xff2e2e2e);
                canvas.drawLine(x, h, x, h - normalLineHeight, paint);
            }
            t += timeUnit;
            count ++;
        }
    }

    public void setRulerPadding(float padding) {
        this.padding = padding;
        rebuildUnit();
    }

    public void setDuration(long total, long crop) {
        // Durations arrive in milliseconds and are stored as seconds.
        totalDuration = total / 1000f;
        cropDuration = crop / 1000f;
        rebuildUnit();
    }

    public void setScrollOffset(int offset) {
        scrollOffset = offset;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        rebuildUnit();
    }
}
