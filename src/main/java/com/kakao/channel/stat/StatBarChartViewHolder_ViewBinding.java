/*
 * Looks up the label and bar chart views in a row and assigns them to StatBarChartViewHolder's
 * fields, failing at once if either is missing or of the wrong type. unbind nulls them.
 */
package com.kakao.channel.stat;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.kakao.channel.R;

public class StatBarChartViewHolder_ViewBinding implements Unbinder {
  private StatBarChartViewHolder target;

  public StatBarChartViewHolder_ViewBinding(StatBarChartViewHolder target, View source) {
    this.target = target;

    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.barChart = Utils.findRequiredViewAsType(source, R.id.bar_chart, "field 'barChart'", BarChart.class);
  }

  @Override
  public void unbind() {
    StatBarChartViewHolder target = this.target;
    // A second unbind throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;
    target.barChart = null;
  }
}
