/*
 * The binding ButterKnife.bind creates for WeeklyStatItemViewHolder. The constructor looks up each
 * required view by id and casts it to the field's type. If a view is missing, the lookup fails
 * with the field's name. unbind nulls the three fields and works once. A second call throws
 * IllegalStateException because target is already null.
 */
package com.kakao.channel.stat;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.kakao.channel.R;

public class WeeklyStatItemViewHolder_ViewBinding implements Unbinder {
    private WeeklyStatItemViewHolder target;

    public WeeklyStatItemViewHolder_ViewBinding(WeeklyStatItemViewHolder target, View source) {
        this.target = target;

        target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
        target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
        target.lineChart = Utils.findRequiredViewAsType(source, R.id.line_chart, "field 'lineChart'", LineChart.class);
    }

    @Override
    public void unbind() {
        WeeklyStatItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.label = null;
        target.count = null;
        target.lineChart = null;
    }
}
