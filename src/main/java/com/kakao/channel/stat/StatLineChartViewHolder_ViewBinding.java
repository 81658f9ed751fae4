/*
 * Looks up the four line-chart row views and assigns them to StatLineChartViewHolder's fields;
 * unbind clears them and drops the target.
 */
package com.kakao.channel.stat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.kakao.channel.R;

public class StatLineChartViewHolder_ViewBinding implements Unbinder {
  private StatLineChartViewHolder target;

  public StatLineChartViewHolder_ViewBinding(StatLineChartViewHolder target, View source) {
    this.target = target;

    // Each lookup throws with the field name if its view is missing or has another type, so a row
    // layout that lacks any of the four views fails at bind time.
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    target.lineChart = Utils.findRequiredViewAsType(source, R.id.line_chart, "field 'lineChart'", LineChart.class);
    target.legend = Utils.findRequiredViewAsType(source, R.id.legend, "field 'legend'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    StatLineChartViewHolder target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;
    target.count = null;
    target.lineChart = null;
    target.legend = null;
  }
}
