/*
 * Stand-in for MPAndroidChart's BarChart (see BarLineChartBase): each entry as a bar centred on
 * its x, its values stacked from zero in the data set's colours.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends BarLineChartBase {
    private BarData data;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    /**
     * x runs half a bar beyond the outer bars; y always includes zero, where the stacks start.
     */
    @Override
    protected float[] getDataRange() {
        float[] range = null;
        if (data == null) {
            return null;
        }
        float half = data.getBarWidth() / 2;
        for (BarDataSet set : data.getDataSets()) {
            if (!set.isVisible()) {
                continue;
            }
            for (BarEntry e : set.getValues()) {
                if (range == null) {
                    range = new float[]{e.getX() - half, e.getX() + half, 0f, 0f};
                }
                range[0] = Math.min(range[0], e.getX() - half);
                range[1] = Math.max(range[1], e.getX() + half);
                range[2] = Math.min(range[2], e.getY());
                range[3] = Math.max(range[3], e.getY());
            }
        }
        return range;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = data.getBarWidth() / 2;
        paint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : data.getDataSets()) {
            if (!set.isVisible()) {
                continue;
            }
            for (BarEntry e : set.getValues()) {
                float[] stack = e.getYVals();
                float bottom = 0f;
                for (int i = 0; i < stack.length; i++) {
                    // Each value is added to the running top, so a negative part pulls the bar
                    // back down over the parts below it. MPAndroidChart instead stacks negative
                    // parts downward from zero, apart from the positive ones.
                    float top = bottom + stack[i];
                    paint.setColor(set.getColor(i));
                    canvas.drawRect(toPixelX(e.getX() - half), toPixelY(Math.max(top, bottom)),
                            toPixelX(e.getX() + half), toPixelY(Math.min(top, bottom)), paint);
                    bottom = top;
                }
            }
        }
    }

    /**
     * One entry per stack label, else one per data set.
     */
    @Override
    protected void collectLegendEntries(List<String> labels, List<Integer> colors) {
        for (BarDataSet set : data.getDataSets()) {
            if (set.getStackLabels().length == 0) {
                labels.add(set.getLabel());
                colors.add(set.getColor());
            }
            for (int i = 0; i < set.getStackLabels().length; i++) {
                labels.add(set.getStackLabels()[i]);
                colors.add(set.getColor(i));
            }
        }
    }
}
