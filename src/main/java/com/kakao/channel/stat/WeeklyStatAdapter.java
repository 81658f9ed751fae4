/*
 * Recycler adapter for the weekly summary list. It shows a header row with the period string, one
 * row per chart and a footer. Each chart row gets its title, its capped representative value and a
 * small filled line chart. Row data comes from DetailedStatAdapter.getItem, offset by
 * getAdjustValue for the header, and StatBinder writes it into the row. period is read both when
 * the header is created and when it is bound.
 */
package com.kakao.channel.stat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.kakao.channel.R;
import com.kakao.channel.stat.model.Coord;
import com.kakao.channel.stat.model.DetailedStatModel;
import com.kakao.channel.stat.model.StatType;

import java.util.ArrayList;
import java.util.List;

public class WeeklyStatAdapter extends DetailedStatAdapter {

    /**
     * Shown only when non-empty. Otherwise the header keeps its layout text.
     */
    private String period;
    public WeeklyStatAdapter(Context context) {
        super(context, StatType.SUMMARY);
    }


    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(getTypeNormal(position) == HEADER_TYPE) {
            if (!TextUtils.isEmpty(period)) {
                TextView tv_period = (TextView) holder.itemView.findViewById(android.R.id.text1);
                tv_period.setText(period);
            }
            return;
        }

        WeeklyStatItemViewHolder def_holder = (WeeklyStatItemViewHolder) holder;
        // Subtracts the getAdjustValue offset so the list position becomes an index into the chart
        // items.
        DetailedStatModel.Chart defaultStatItem = getItem(position - getAdjustValue());

        new StatBinder(def_holder).invoke(defaultStatItem);
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout params on the XML root are ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.stat_footer, null);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    protected RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {

        if (viewType == HEADER_TYPE) {
            View headerLayout = LayoutInflater.from(context).inflate(R.layout.stat_weekly_header, parent, false);
            if (!TextUtils.isEmpty(period)) {
                TextView tv_period = (TextView) headerLayout.findViewById(android.R.id.text1);
                tv_period.setText(period);
            }

            return new RecyclerView.ViewHolder(headerLayout) {
            };
        }

        View v = LayoutInflater.from(context).inflate(R.layout.stat_item, parent, false);
        return new WeeklyStatItemViewHolder(v);
    }

    /**
     * Runs on every bind because chart views are recycled. It hides the description, legend, right
     * axis, labels and grid lines, and disables zoom. The left axis starts at 0, and zero viewport
     * offsets let the plot fill the whole view.
     */
    private void initLineChart(final LineChart lineChart) {

        Description description = lineChart.getDescription();
        description.setEnabled(false);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);

        lineChart.setPinchZoom(false);
        lineChart.setScaleEnabled(false);

        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawLabels(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(null);

        YAxis yAxis = lineChart.getAxisLeft();
        yAxis.setAxisMinimum(0f);
        yAxis.setDrawAxisLine(false);
        yAxis.setDrawGridLines(false);
        yAxis.setDrawLabels(false);
        yAxis.setValueFormatter(new StatUtils.YAxisValueFormatter());
        yAxis.setLabelCount(2);

        lineChart.setViewPortOffsets(0, 0, 0, 0);
    }

    private LineDataSet initLineDataSet(List<Entry> lineEntries, String title, final LineChart lineChart) {

        LineDataSet lineDataSet = new LineDataSet(lineEntries, title);
        lineDataSet.setColor(0xffef9588);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setLineWidth(1.5f);
        lineDataSet.setFillAlpha(255);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setFillColor(0xfffefaf9);

        lineDataSet.setHighlightEnabled(false);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);

        // The fill reaches down to the left axis minimum, which initLineChart sets to 0, so the
        // shaded area meets the baseline.
        lineDataSet.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                return lineChart.getAxisLeft().getAxisMinimum();
            }
        });

        return lineDataSet;
    }

    private void updateChart(ArrayList<DetailedStatModel.ChartData> seriesList, String title, final LineChart lineChart)  {
        initLineChart(lineChart);

        // With no series the chart is cleared instead of keeping a recycled row's data.
        if (seriesList.size() <= 0) {
            lineChart.setData(null);
            return;
        }

        // Only the first series is drawn. Each point's x is its index i, not coord.x, so points
        // are evenly spaced.
        ArrayList<Coord> coords = seriesList.get(0).data;
        LineData lineData = new LineData();

        int size = coords.size();
        List<Entry> lineEntries = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            Coord coord = coords.get(i);

            float yValue = coord.y;
            lineEntries.add(new Entry(i, yValue));
        }

        LineDataSet lineDataSet = initLineDataSet(lineEntries, title, lineChart);
        lineData.addDataSet(lineDataSet);

        lineChart.setData(lineData);
        lineChart.invalidate();
    }

    protected class StatBinder {

        WeeklyStatItemViewHolder viewHolder;

        public StatBinder(WeeklyStatItemViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        void bindChartData(DetailedStatModel.Chart Chart)  {
            LineChart lineChart = viewHolder.lineChart;
            updateChart(Chart.series, Chart.title, lineChart);
        }

        /**
         * Sets the title, then the headline number, then the chart.
         */
        public void invoke(DetailedStatModel.Chart Chart) {

            String title = Chart.title;
            updateLabel(title);

            updateMainIndex(Chart);
            bindChartData(Chart);
        }

        void updateLabel(String title) {
            viewHolder.label.setText(title);
        }

        void updateMainIndex(DetailedStatModel.Chart Chart) {
            // Capped at six digits, so values above 999999 show as 999999 plus "+".
            viewHolder.count.setText(StatUtils.getFormattedNumber(Chart.representativeValue, 6));
        }
    }

    public void setPeriod(String period) {
        this.period = period;
    }
}
