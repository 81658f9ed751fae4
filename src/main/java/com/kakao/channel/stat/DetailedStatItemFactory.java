/*
 * Inflates the row layout for a chart type and wraps it in the matching view holder.
 */
package com.kakao.channel.stat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.kakao.channel.R;
import com.kakao.channel.stat.model.DetailedStatModel;

public class DetailedStatItemFactory {
    public static RecyclerView.ViewHolder createStatItem(Context context, DetailedStatModel.StatChartType type, ViewGroup parent) {
        View view = null;
        RecyclerView.ViewHolder retval = null;
        // Only BAR_CHART gets the bar layout, and every other chart type falls to the line chart
        // holder. A null type throws NullPointerException at the switch.
        switch(type) {
            case BAR_CHART:
                view = LayoutInflater.from(context).inflate(R.layout.detailed_stat_bar_chart_item, parent, false);
                retval = new StatBarChartViewHolder(view);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.detailed_stat_line_chart_item, parent, false);
                retval = new StatLineChartViewHolder(view);
                break;
        }
        return retval;
    }
}
