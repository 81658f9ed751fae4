/*
 * Row holder for one weekly chart. ButterKnife.bind fills label, count and lineChart by view id in
 * the constructor, using WeeklyStatItemViewHolder_ViewBinding. StatBinder then writes into these
 * views.
 */
package com.kakao.channel.stat;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.kakao.channel.R;

class WeeklyStatItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.label)
    TextView label;

    @BindView(R.id.count)
    TextView count;

    @BindView(R.id.line_chart)
    LineChart lineChart;

    public WeeklyStatItemViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);

    }
}
