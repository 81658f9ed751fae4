/*
 * Stand-in for MPAndroidChart (not served by any registry here), a chart renderer: a view that
 * holds the description, legend, axes and offsets the app sets and draws its data plainly, the
 * left axis's labels and lines, the subclass's lines or bars, then the legend. It has no touch,
 * zoom, highlight or animation; the right axis is not drawn (the app turns it off).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public abstract class BarLineChartBase extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private float extraLeftOffset;
    private float extraBottomOffset;
    private float[] viewPortOffsets;
    private boolean drawGridBackground;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;
    /**
     * The content area of the last draw, where data values map to pixels.
     */
    private final RectF content = new RectF();

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * This chart never zooms, so there is nothing to allow or forbid.
     */
    public void setPinchZoom(boolean enabled) {
    }

    /**
     * This chart never scales, so there is nothing to allow or forbid.
     */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /**
     * In dp, added left of the labels.
     */
    public void setExtraLeftOffset(float offset) {
        extraLeftOffset = offset;
    }

    /**
     * In dp, added under the legend.
     */
    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = offset;
    }

    /**
     * In pixels; fixes the content area, with no room left for labels or legend.
     */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        viewPortOffsets = new float[]{left, top, right, bottom};
    }

    /**
     * Resets the viewport to the whole data; as this chart never zooms, it only redraws.
     */
    public void fitScreen() {
        invalidate();
    }

    /**
     * The visible data's range as {xMin, xMax, yMin, yMax}, or null when there is nothing to draw.
     */
    protected abstract float[] getDataRange();

    protected abstract void drawData(Canvas canvas);

    protected abstract void collectLegendEntries(List<String> labels, List<Integer> colors);

    protected float toPixelX(float x) {
        return content.left + (x - xAxis.getAxisMinimum()) / (xAxis.getAxisMaximum() - xAxis.getAxisMinimum()) * content.width();
    }

    protected float toPixelY(float y) {
        return content.bottom - (y - axisLeft.getAxisMinimum()) / (axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum()) * content.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float[] range = getDataRange();
        if (range == null) {
            return;
        }
        xAxis.calculate(range[0], range[1]);
        axisLeft.calculate(range[2], range[3]);

        boolean yLabels = axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled();
        int count = axisLeft.getLabelCount();
        String[] labels = new String[count];
        float labelWidth = 0f;
        paint.setTextSize(axisLeft.getTextSize() * density);
        for (int i = 0; i < count; i++) {
            labels[i] = axisLeft.getFormattedLabel(labelValue(i, count));
            labelWidth = Math.max(labelWidth, paint.measureText(labels[i]));
        }

        if (viewPortOffsets != null) {
            content.set(viewPortOffsets[0], viewPortOffsets[1], getWidth() - viewPortOffsets[2], getHeight() - viewPortOffsets[3]);
        } else {
            float left = extraLeftOffset * density + (yLabels ? labelWidth + 4 * density : 0);
            float bottom = extraBottomOffset * density + (legend.isEnabled() ? (legend.getFormSize() + 8) * density : 0);
            content.set(left, 8 * density, getWidth() - 8 * density, getHeight() - bottom - 4 * density);
        }
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(0xfff0f0f0);
            canvas.drawRect(content, paint);
        }
        drawLeftAxis(canvas, yLabels, labels);
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getGridColor());
            paint.setStrokeWidth(density);
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        }
        drawData(canvas);
        if (legend.isEnabled()) {
            drawLegend(canvas);
        }
    }

    private float labelValue(int i, int count) {
        return axisLeft.getAxisMinimum() + i * (axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum()) / (count - 1);
    }

    private void drawLeftAxis(Canvas canvas, boolean yLabels, String[] labels) {
        if (!axisLeft.isEnabled()) {
            return;
        }
        paint.setStrokeWidth(density);
        for (int i = 0; i < labels.length; i++) {
            float y = toPixelY(labelValue(i, labels.length));
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(axisLeft.getGridColor());
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            if (yLabels) {
                paint.setColor(axisLeft.getTextColor());
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(labels[i], content.left - 4 * density, y + paint.getTextSize() / 3, paint);
            }
        }
        if (axisLeft.isDrawZeroLineEnabled() && axisLeft.getAxisMinimum() <= 0 && axisLeft.getAxisMaximum() >= 0) {
            paint.setColor(axisLeft.getZeroLineColor());
            canvas.drawLine(content.left, toPixelY(0), content.right, toPixelY(0), paint);
        }
        if (axisLeft.isDrawAxisLineEnabled()) {
            paint.setColor(axisLeft.getGridColor());
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
    }

    private void drawLegend(Canvas canvas) {
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        collectLegendEntries(labels, colors);
        float form = legend.getFormSize() * density;
        float space = legend.getXEntrySpace() * density;
        paint.setTextSize(legend.getTextSize() * density);
        paint.setTextAlign(Paint.Align.LEFT);
        float width = 0f;
        for (String label : labels) {
            width += form + 4 * density + paint.measureText(label) + space;
        }
        float x = (getWidth() - width + space) / 2;
        float y = getHeight() - extraBottomOffset * density - form;
        for (int i = 0; i < labels.size(); i++) {
            paint.setColor(colors.get(i));
            if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + form / 2, y + form / 2, form / 2, paint);
            } else {
                canvas.drawRect(x, y, x + form, y + form, paint);
            }
            x += form + 4 * density;
            paint.setColor(legend.getTextColor());
            canvas.drawText(labels.get(i), x, y + form, paint);
            x += paint.measureText(labels.get(i)) + space;
        }
    }
}
