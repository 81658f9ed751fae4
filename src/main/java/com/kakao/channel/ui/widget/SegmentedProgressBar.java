/*
 * Draws a progress bar split into segments, in one of two modes. In MODE_NORMAL, segments holds
 * cumulative end points as percentages, and the last entry is the live one that setProgress
 * rewrites. Each entry becomes a filled rectangle followed by a divider gap, optionally capped by
 * a half-circle header. In MODE_SEGMENT, segmentCount equal cells are laid out and the cells up to
 * segmentIndex are filled. State changes rebuild drawRects, and onDraw only paints them.
 */
package com.kakao.channel.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.kakao.channel.R;

import java.util.ArrayList;

public class SegmentedProgressBar extends View {
    private static final int DEFAULT_DIVIDER_COLOR = 0xFF2C2C2C;
    private static final int DEFAULT_PROGRESS_BAR_COLOR = 0xFFFFFFFF;
    private static final int DEFAULT_PROGRESS_HEADER_COLOR = 0xFFF5633A;
    private static final int DEFAULT_PROGRESS_FOCUS_COLOR = 0xFFC33D3D;
    private static final float DIVIDER_SIZE_RATE = 0.01f;
    private static final float PROGRESS_HEADER_SIZE_RATE = 0.02f;

    public static final int HORIZONTAL = 0x01;
    public static final int VERTICAL = 0x02;

    public static final int MODE_NORMAL = 0x01;
    public static final int MODE_SEGMENT = 0x02;

    private Paint paint;
    private Paint dividerPaint;
    private ArrayList<RectF> drawRects = new ArrayList<>();
    /**
     * Kept non-empty by init, removeAllSegment and removeLastSegment, which setProgress and
     * startNewSegment rely on when they read or replace the last entry.
     */
    private ArrayList<Float> segments = new ArrayList<>();
    private RectF headerRect;

    private boolean showHeader = false;
    private int orientation = HORIZONTAL;
    private int headerSize;
    private boolean reverse = false;
    private int dividerSize;
    private boolean focusLast = false;
    private int mode = MODE_NORMAL;
    /**
     * Index of the last filled cell in MODE_SEGMENT; -1 fills none.
     */
    private int segmentIndex = -1;
    private int segmentCount = 0;

    public SegmentedProgressBar(Context context) {
        super(context);
        init(null, 0);
    }

    public SegmentedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SegmentedProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SegmentedProgressBar);

        // attribute indices: 0 = orientation, 1 = reverse
        orientation = a.getInt(0, HORIZONTAL);
        reverse = a.getBoolean(1, false);

        segments.add(0f);

        // Paint
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        dividerPaint = new Paint();
        dividerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(DEFAULT_DIVIDER_COLOR);

        a.recycle();
    }

    /**
     * With isSoft in MODE_NORMAL, only the last rectangle is removed and rebuilt from the previous
     * end point, which is enough when just the live entry or the header changed; otherwise all
     * rectangles are rebuilt. Nothing is built until the view has a size, so onLayout picks up
     * calls made before the first layout.
     */
    private void rebuildRects(boolean isSoft) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        int size = orientation == HORIZONTAL ? width : height;

        int start = 0;
        int end = mode == MODE_NORMAL ? segments.size() : segmentCount;
        float startPixel = 0;
        float endPixel = 0;

        if (mode == MODE_NORMAL && isSoft && end != 0) {
            if (end >= 2) {
                startPixel = (int) (size * (segments.get(end - 2) / 100.0f));
            }
            start = end - 1;
            if (!drawRects.isEmpty()) {
                drawRects.remove(drawRects.size() - 1);
            }
        } else {
            drawRects.clear();
        }

        if (mode == MODE_NORMAL) {
            for (int i = start; i < end; i++) {
                endPixel = (int) (size * (segments.get(i) / 100.0f));
                // Each segment stops dividerSize short of its end point to leave the gap that
                // onDraw fills with the divider color, except the last when the header is shown.
                // With width 1000, dividerSize 10 and segments [30, 55], the rects span 0..290 and
                // 300..540, or 300..550 with the header.
                float lastDividerSize = dividerSize;
                if (i == end - 1 && showHeader) {
                    lastDividerSize = 0;
                }
                if (orientation == HORIZONTAL) {
                    drawRects.add(new RectF(startPixel, 0, endPixel - lastDividerSize, height));
                } else {
                    drawRects.add(new RectF(0, startPixel, width, endPixel - lastDividerSize));
                }
                startPixel = endPixel;
            }
            if (orientation == HORIZONTAL) {
                // The header box is a square as thick as the bar, centered on the last end point:
                // at 550 with height 20 it spans 540..560.
                headerRect = new RectF(endPixel - (height / 2), 0, endPixel + (height / 2), height);
            } else {
                headerRect = new RectF(0, endPixel - (width / 2), width, endPixel + (width / 2));
            }
        } else {
            float segmentSize;
            if (orientation == HORIZONTAL) {
                // Cells share the length left after end-1 dividers: width 1000, dividerSize 10 and
                // 4 cells give (1000-30)/4 = 242.5, starting at 0, 252.5, 505 and 757.5, so the
                // last ends at 1000.
                segmentSize = ((float) width - dividerSize * (end - 1)) / end;
            } else {
                segmentSize = ((float) height - dividerSize * (end - 1)) / end;
            }
            for (int i = 0; i < end; i++) {
                float pos = (segmentSize + dividerSize) * i;
                if (orientation == HORIZONTAL) {
                    drawRects.add(new RectF(pos, 0, pos + segmentSize, height));
                } else {
                    drawRects.add(new RectF(0, pos, width, pos + segmentSize));
                }
            }
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(DEFAULT_PROGRESS_BAR_COLOR);
        canvas.save();
        if (reverse) {
            // Rotating about the center mirrors the bar so it fills from the right or bottom.
            canvas.rotate(180, getWidth() / 2, getHeight() / 2);
        }

        int size = drawRects.size();
        // In MODE_NORMAL every rectangle is filled and the color change at lastIndex marks only
        // the newest one, because nothing past lastIndex gets filled.
        int lastIndex = mode == MODE_SEGMENT ? segmentIndex : size - 1;
        for (int i = 0; i < size; i++) {
            RectF rect = drawRects.get(i);
            if (i == lastIndex) {
                if (showHeader) {
                    paint.setColor(DEFAULT_PROGRESS_HEADER_COLOR);
                } else if (focusLast) {
                    paint.setColor(DEFAULT_PROGRESS_FOCUS_COLOR);
                }
            }
            // A divider follows every rectangle but the last, unfilled cells included.
            if (i != size - 1) {
                if (orientation == HORIZONTAL) {
                    canvas.drawRect(rect.right, rect.top, rect.right + dividerSize, rect.bottom, dividerPaint);
                } else {
                    canvas.drawRect(rect.left, rect.bottom, rect.right, rect.bottom + dividerSize, dividerPaint);
                }
            }
            if (i <= lastIndex) {
                canvas.drawRect(rect, paint);
            }
        }
        if (showHeader) {
            paint.setColor(DEFAULT_PROGRESS_HEADER_COLOR);
            if (orientation == HORIZONTAL) {
                // Angles start at 3 o'clock and run clockwise, so -90 with a 180 sweep is the
                // right half and 0 to 180 the bottom half, both pointing along the fill direction.
                canvas.drawArc(headerRect, -90, 180, true, paint);
            } else {
                canvas.drawArc(headerRect, 0, 180, true, paint);
            }
        }
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float width = getWidth();
        float height = getHeight();

        if (orientation == HORIZONTAL) {
            // The gap is 1% of the bar length, so a 1000 px bar gets 10 px.
            dividerSize = (int) (width * DIVIDER_SIZE_RATE);
            headerSize = (int) (width * PROGRESS_HEADER_SIZE_RATE);
        } else {
            dividerSize = (int) (height * DIVIDER_SIZE_RATE);
            headerSize = (int) (height * PROGRESS_HEADER_SIZE_RATE);
        }
        rebuildRects(false);
    }

    public void removeAllSegment() {
        if (mode == MODE_NORMAL) {
            segments.clear();
            segments.add(0f);
        } else {
            segmentIndex = -1;
        }
        rebuildRects(false);
    }

    public void removeLastSegment() {
        if (mode == MODE_NORMAL) {
            // Dropping the only entry re-adds 0, so on [0] this changes nothing but still
            // rebuilds.
            segments.remove(segments.size() - 1);
            if (segments.size() == 0) {
                segments.add(0f);
            }
            rebuildRects(false);
        } else {
            segmentIndex--;
            if (segmentIndex < -1) {
                segmentIndex = -1;
            }
            invalidate();
        }
    }

    public void selectNextSegment() {
        if (mode == MODE_NORMAL) {
            return;
        }
        if (segmentIndex < segmentCount - 1) {
            segmentIndex++;
            invalidate();
        }
    }

    public void selectSegment(int index) {
        if (mode == MODE_NORMAL) {
            return;
        }
        // Only the upper bound is checked, so any negative index leaves every cell unfilled, just
        // as -1 does.
        if (index < segmentCount) {
            segmentIndex = index;
            invalidate();
        }
    }

    public void setFocusLast(boolean focusLast) {
        this.focusLast = focusLast;
        invalidate();
    }

    public void setMode(int mode, int segmentCount) {
        this.mode = mode;
        if (mode == MODE_NORMAL) {
            removeAllSegment();
        } else {
            if (segmentCount <= 0) {
                return;
            }
            // Cleared so onDraw neither tints the selected cell with the header color nor draws
            // the arc.
            showHeader = false;
            this.segmentCount = segmentCount;
            segmentIndex = -1;
            rebuildRects(false);
        }
    }

    public void setProgress(float percentage) {
        if (mode != MODE_NORMAL) {
            return;
        }
        // Replaces the live end point: after startNewSegment turns [30] into [30, 30],
        // setProgress(45) gives [30, 45] and only the second rectangle is rebuilt.
        segments.remove(segments.size() - 1);
        segments.add(percentage);
        rebuildRects(true);
    }

    public void showHeader(boolean show) {
        if (mode != MODE_NORMAL) {
            return;
        }
        if (showHeader != show) {
            showHeader = show;
            rebuildRects(true);
            invalidate();
        }
    }

    public void startNewSegment() {
        if (mode == MODE_SEGMENT) {
            return;
        }
        // The new segment starts with zero length at the current end point.
        float last = segments.get(segments.size() - 1);
        segments.add(last);
        rebuildRects(false);
    }
}
