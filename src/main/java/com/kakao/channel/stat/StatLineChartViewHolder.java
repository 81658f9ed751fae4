/*
 * Holds the views of one line-chart row (the label, the count text, the line chart and the legend
 * container), bound by ButterKnife in the constructor.
 */
package com.kakao.channel.stat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.kakao.channel.R;

class StatLineChartViewHolder extends RecyclerView.ViewHolder{
    @BindView(R.id.label)
    TextView label;
    @BindView(R.id.count)
    TextView count;
    @BindView(R.id.line_chart)
    LineChart lineChart;
    @BindView(R.id.legend)
    LinearLayout legend;

    public StatLineChartViewHolder(View itemView) {
        super(itemView);
        // All four fields are set from itemView here, before any adapter uses the holder.
        ButterKnife.bind(this, itemView);
    }
}
