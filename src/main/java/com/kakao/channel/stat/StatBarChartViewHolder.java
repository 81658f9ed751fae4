/*
 * Holds the label and bar chart views of one bar-chart row, bound by ButterKnife when the holder
 * is created.
 */
package com.kakao.channel.stat;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.kakao.channel.R;

class StatBarChartViewHolder extends RecyclerView.ViewHolder{
    @BindView(R.id.label)
    TextView label;
    @BindView(R.id.bar_chart)
    BarChart barChart;

    public StatBarChartViewHolder(View itemView) {
        super(itemView);
        // Fills label and barChart from itemView.
        ButterKnife.bind(this, itemView);
    }
}
