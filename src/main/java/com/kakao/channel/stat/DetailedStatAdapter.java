/*
 * Feeds a RecyclerView with a date header row, one chart row per chart in the loaded model, and a
 * download footer. Position 0 is always the header, and chart positions are shifted by one.
 * Tapping either header date or the download button posts an event on the default EventBus that
 * carries the stat type. Each chart row is filled by a new binder chosen from the chart's type.
 * The binder builds MPAndroidChart line or stacked-bar data and sizes the Y axis through the
 * shared static helpers. Multi-line charts also get legend rows that can be tapped to hide or show
 * their series.
 */
package com.kakao.channel.stat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.event.Event;
import com.kakao.channel.common.list.MoreableRecyclerAdapter;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.stat.model.Coord;
import com.kakao.channel.stat.model.DetailedStatModel;
import com.kakao.channel.stat.model.StatType;
import com.kakao.channel.util.UiUtils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import org.apache.commons.lang.ArrayUtils;

/**
 * Row layout: header at 0, chart k at k+1, footer at items.size()+1. With three charts that is 0,
 * then 1 to 3, then 4.
 */
class DetailedStatAdapter extends MoreableRecyclerAdapter<DetailedStatModel.Chart> {

    /**
     * Negative, so it can never equal a chart row's view type, which is an enum ordinal and starts
     * at 0.
     */
    static int HEADER_TYPE = -1;
    Context context;
    private StatType statType;
    /**
     * Both dates are read only when the header is bound. A null in either leaves the header text
     * as it was.
     */
    private Date from;
    private Date to;

    /**
     * The bar binder also uses this array, colouring stack segments with it in stack order.
     */
    static final int[] colorSet = {
            rgb("#68d0f1"),
            rgb("#8fd64a"),
            rgb("#8798fa"),
            rgb("#ffbb00"),
            rgb("#5784be"),
            rgb("#ffb5e7")
    };


    static final int[] colorSetSingle = {
            rgb("#0ab3ff")
    };

    public DetailedStatAdapter(Context context, StatType statType) {
        this.context = context;
        this.statType = statType;
    }

    @Override
    public int getItemCount() {
        // Adds the header row on top of what the superclass counts.
        return super.getItemCount() + getAdjustValue();
    }

    @Override
    public int getTypeNormal(int position) {
        int type;
        if (position == 0) {
            type = HEADER_TYPE;
        } else {
            // Subtracting the header offset maps position 1 to item 0. The ordinal comes back as
            // viewType and is turned back into a StatChartType in onCreateNormalViewHolder.
            type = getItem(position - getAdjustValue()).type.ordinal();
        }
        return type;
    }

    @Override
    protected boolean isFooterPosition(int position) {
        // The footer sits right after the last chart, so with no charts it is at position 1.
        return position == items.size() + getAdjustValue();
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind(from, to, statType);
            return;
        }

        DetailedStatModel.Chart data = getItem(position - getAdjustValue());

        // A new binder is made on every bind, so per-bind state such as size never carries over
        // between recycled rows.
        StatBinder statBinder;
        switch (data.type) {
            // Every type other than multiple-line and bar chart falls to the single-line binder.
            // That binder casts the holder, so the factory must have built a line-chart holder for
            // such types.
            default:
                statBinder = new StatBinderForSingleLine(holder);
                break;
            case MULTIPLE_LINE:
                statBinder = new StatBinderForMultiLine(holder);
                break;
            case BAR_CHART:
                statBinder = new StatBinderForBarChart(holder);
                break;
        }

        statBinder.bind(data);
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.stat_detail_footer, parent, false);
        // The listener is set once, at creation, so onBindFooterViewHolder has nothing to do. The
        // event carries the adapter's statType.
        root.findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_361);
                EventBus.getDefault().post(new DownloadEvent(statType));
            }
        });

        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(root) {
        };
    }

    @Override
    protected RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == HEADER_TYPE) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View root = inflater.inflate(R.layout.stat_detail_header, parent, false);
            holder = new HeaderViewHolder(root);
        } else {
            DetailedStatModel.StatChartType type = DetailedStatModel.StatChartType.fromInt(viewType);
            // The factory decides the holder class. The binders later cast it to
            // StatLineChartViewHolder or StatBarChartViewHolder, so it must match the type.
            holder = DetailedStatItemFactory.createStatItem(context, type, parent);
        }

        return holder;
    }

    public void setDateInfo(Date from, Date to, boolean notify) {
        this.from = from;
        this.to = to;
        // Only the header row depends on the dates, so only position 0 is refreshed.
        if (notify) notifyItemChanged(0);
    }

    public void setStatInfo(Date from, Date to, DetailedStatModel stats) {
        // The header is not notified here. The new dates reach it the next time it is bound.
        setDateInfo(from, to, false);
        setItems(stats.areas);
    }

    public int getAdjustValue() {
        // One row, the header, comes before the charts. Every position-to-item conversion
        // subtracts this value.
        return 1;
    }

    /**
     * Small maxima get a fixed scale so labels stay whole numbers. Max 0 gives an axis of 0 to 1
     * with two labels, and max 1 gives 0 to 2 with three labels. Any other value goes to
     * configureYAxis.
     */
    static void setChartYAxis(YAxis leftAxis, long max, int yLabelCount) {
        if (max == 0) {
            leftAxis.setAxisMaximum((float) (max + 1));
            leftAxis.setLabelCount(2, true);
        } else if (max == 1) {
            leftAxis.setAxisMaximum((float) (max + 1));
            leftAxis.setLabelCount(3, true);
        } else {
            configureYAxis(max, leftAxis, yLabelCount);
        }
    }

    // Pads the maximum and rounds it up so it is no longer off a multiple of 3
    static void configureYAxis(long max, YAxis leftAxis, int yLabelCount) {
        // With yLabelCount 3 and max 10: addValue is 1, raised to 3, halved to 1, so newMax is 11.
        // The remainder is 2, so newMax becomes 9 + 3 = 12, labelled 0, 4, 8, 12. Max 600 gives
        // 100, then 50, then 650, then 648 + 3 = 651.
        long addValue = max / 6;
        if (addValue < yLabelCount) {
            addValue = yLabelCount;
        }
        addValue /= 2;
        float newMax = (float) (max + addValue);

        // Subtracting the remainder and adding yLabelCount lands on the next multiple of 3 when
        // yLabelCount is 3, which is what both callers here pass.
        float remainder = newMax % 3;
        if (remainder != 0) {
            newMax -= remainder;
            newMax += yLabelCount;
        }

        leftAxis.setAxisMaximum(newMax);
        // Four forced labels split the axis into three equal steps, which is why the top is kept a
        // multiple of 3.
        leftAxis.setLabelCount(4, true);
    }

    static void setChartYAxisOver1000(YAxis leftAxis, long max, float addValueMultiplier) {
        // The headroom is a sixth of max (integer division) times the multiplier. For example,
        // 1200 with multiplier 1 gives 1400. Multiplier 0, which the bar chart uses, leaves the
        // top at exactly max.
        long addValue = max / 6;
        float newMax = max + addValue * addValueMultiplier;
        leftAxis.setAxisMaximum(newMax);
        leftAxis.setLabelCount(4, true);
    }

    public static int rgb(String hex) {
        // Parses the digits after any '#' as base 16, and a malformed string throws
        // NumberFormatException. The byte masks keep only the low 24 bits, and Color.rgb returns
        // an opaque colour.
        int color = (int) Long.parseLong(hex.replace("#", ""), 16);
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;
        return Color.rgb(r, g, b);
    }

    static class StatBinderForSingleLine extends StatBinderForLineChart {
        /**
         * One colour, taken by updateChart for the series at position 0.
         */
        static final int[] colorSet = {
                DetailedStatAdapter.rgb("#0ab3ff")
        };

        public StatBinderForSingleLine(RecyclerView.ViewHolder viewHolder) {
            super(viewHolder);
        }

        @Override
        public int[] getColorSet() {
            return colorSet;
        }
    }

    static class StatBinderForMultiLine extends StatBinderForLineChart {
        /**
         * Indexed by series position both for line colours in updateChart and for legend dots in
         * bind, so a series and its legend row share a colour.
         */
        final static int[] colorSet = {
                DetailedStatAdapter.rgb("#68d0f1"),
                DetailedStatAdapter.rgb("#8fd64a"),
                DetailedStatAdapter.rgb("#8798fa"),
                DetailedStatAdapter.rgb("#ffbb00"),
                DetailedStatAdapter.rgb("#5784be"),
                DetailedStatAdapter.rgb("#ffb5e7")
        };

        /**
         * TextView.setTextSize(float) reads this value in sp.
         */
        final static int TEXT_SIZE = 12;
        /**
         * Pixel size of the legend's round dot, used for both its width and its height.
         */
        final static int INDICATOR_LEGEND_SIZE = UiUtils.convertDpToPixel(10);
        final static int SPACING_TEXT = UiUtils.convertValueToDp(3);
        final static int DISABLE_LEGEND_COLOR = R.color.text_disabled;
        final static int ENABLE_LEGEND_TEXT_COLOR = R.color.text_sub_type3;
        final static int PARENT_BOTTOM_PADDING = UiUtils.convertValueToDp(40);

        public StatBinderForMultiLine(RecyclerView.ViewHolder viewHolder) {
            super(viewHolder);
        }

        @Override
        public void bind(DetailedStatModel.Chart data) {
            // super.bind builds the chart first, so lineChart below already holds one data set per
            // non-empty series.
            super.bind(data);

            StatLineChartViewHolder viewHolder = (StatLineChartViewHolder) this.viewHolder;
            int paddingLeft = viewHolder.itemView.getPaddingLeft();
            int paddingRight = viewHolder.itemView.getPaddingRight();
            int paddingTop = viewHolder.itemView.getPaddingTop();
            // Only the bottom padding is replaced. The left, top and right values are read back
            // and kept.
            viewHolder.itemView.setPadding(paddingLeft, paddingTop, paddingRight, PARENT_BOTTOM_PADDING);

            LineChart lineChart = viewHolder.lineChart;

            viewHolder.legend.setVisibility(View.VISIBLE);
            // The representative count that super.bind filled in is hidden for multi-line charts.
            viewHolder.count.setVisibility(View.GONE);

            // Recycled holders still carry earlier legend rows, so those are cleared before one
            // row per series is added.
            viewHolder.legend.removeAllViews();
            Context context = viewHolder.legend.getContext();

            int childSize = data.series.size();
            // A weight sum equal to the series count, with weight 1 on every row, gives each
            // legend row an equal share of the width.
            viewHolder.legend.setWeightSum(childSize);
            int pad = UiUtils.convertDpToPixel(9);
            int parentTopPadding = UiUtils.convertValueToDp(10);
            for (int i = 0; i < childSize; i++) {
                String text = data.series.get(i).name;
                LinearLayout row = new DetailedStatAdapter.LegendView(context, text, colorSet[i]);
                // The tag is the series index. A click maps it to the LineData data set index by
                // skipping empty series, since an empty series adds no data set.
                row.setTag(i);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DetailedStatAdapter.LegendView legendView = (DetailedStatAdapter.LegendView) view;
                        // applyActivation flips the row's state and returns the new state, so true
                        // means the series should now be drawn.
                        boolean isActivated = legendView.applyActivation();

                        int index = Integer.parseInt(view.getTag().toString());
                        int setIndex = 0;
                        // Example: with series sizes 5, 0 and 5, a tap on index 2 finds one
                        // non-empty series before it, so data set 1 is toggled.
                        for (int k = 0; k < index; k++) {
                            if (data.series.get(k).data.size() > 0) setIndex++;
                        }
                        LineData lineData = lineChart.getLineData();
                        // An empty series has no data set, so tapping its legend row only changes
                        // how the row looks.
                        if (data.series.get(index).data.size() > 0) {
                            lineData.getDataSetByIndex(setIndex).setVisible(isActivated);
                        }
                        // The Y axis is recomputed from the chart after the visibility change.
                        // fitScreen then resets any zoom or pan so the new scale is shown in full.
                        setMaxValue(data, lineChart);
                        lineChart.fitScreen();

                    }
                });

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);

                row.setPadding(pad, 0, pad, parentTopPadding);
                viewHolder.legend.addView(row, params);
            }
        }

        @Override
        public int[] getColorSet() {
            return colorSet;
        }

        @Override
        public void updateChart(DetailedStatModel.Chart data, LineChart lineChart) {
            super.updateChart(data, lineChart);
        }
    }

    /**
     * Draws every series as one stacked bar per distinct x value, with one stack segment per
     * series.
     */
    static class StatBinderForBarChart extends StatBinder {
        int size;

        public StatBinderForBarChart(RecyclerView.ViewHolder viewHolder) {
            super(viewHolder);
        }

        /**
         * Turns off the description, right axis, zoom and x labels, and styles the left axis. The
         * legend stays at the bottom centre with one circle per stack label.
         */
        private void initBarChart(BarChart chart) {
            Description desc = chart.getDescription();
            desc.setEnabled(false);
            chart.getAxisRight().setEnabled(false);

            chart.setPinchZoom(false);
            chart.setScaleEnabled(false);

            chart.setExtraBottomOffset(20);
            chart.setExtraLeftOffset(10);

            Legend legend = chart.getLegend();
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            legend.setXEntrySpace(15);
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            legend.setForm(Legend.LegendForm.CIRCLE);
            legend.setFormSize(10);

            XAxis xAxis = chart.getXAxis();
            xAxis.setDrawGridLines(false);
            xAxis.setDrawLabels(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setValueFormatter(null);

            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setAxisMinimum(0f);
            leftAxis.setDrawZeroLine(true);
            leftAxis.setDrawAxisLine(false);
            leftAxis.setTextColor(DetailedStatAdapter.rgb("#999999"));
            leftAxis.setTextSize(12);
            leftAxis.setZeroLineColor(DetailedStatAdapter.rgb("#e8e8e8"));
            leftAxis.setGridColor(DetailedStatAdapter.rgb("#e8e8e8"));
        }

        private BarDataSet initBarDataSet(List<BarEntry> entries, final String label) {
            BarDataSet set = new BarDataSet(entries, label);
            // colorSet here resolves to DetailedStatAdapter's six-colour array, applied to stack
            // segments in order.
            set.setColors(colorSet);
            set.setHighlightEnabled(false);
            set.setDrawValues(false);
            return set;
        }

        /**
         * Groups y values by x across all series. A {(1,5),(2,7)} and B {(1,3),(2,4)} give
         * {1:[5,3], 2:[7,4]} and names [A, B]. The TreeMap keeps x ascending and each list follows
         * series order. A series lacking some x adds nothing at that x.
         */
        private void prepareChartData(DetailedStatModel.Chart data, int size, ArrayList<String> names, TreeMap<Long, ArrayList<Float>> maps) {
            for (int i = 0; i < size; i++) {
                names.add(data.series.get(i).name);
                DetailedStatModel.ChartData items = data.series.get(i);
                int itemSize = items.data.size();
                for (int j = 0; j < itemSize; j++) {
                    Coord coord = items.data.get(j);
                    ArrayList<Float> floats = maps.get(coord.x);

                    if (floats == null) {
                        floats = new ArrayList<>();
                        maps.put(coord.x, floats);
                    }

                    floats.add((float) coord.y);
                }
            }
        }

        private void updateChart(DetailedStatModel.Chart data, BarChart chart) {
            // With no series the chart's data is cleared, so a recycled holder does not go on
            // showing earlier bars.
            if (data.series.size() <= 0) {
                chart.setData(null);
                return;
            }

            int size = data.series.size();
            ArrayList<String> names = new ArrayList<>();

            TreeMap<Long, ArrayList<Float>> maps = new TreeMap<>();
            prepareChartData(data, size, names, maps);

            ArrayList<BarEntry> yVals1 = new ArrayList<>();

            int i = 0;
            // Bars are placed at 0, 1, 2 and so on in x order, not at the x values, so gaps
            // between x keys take no space.
            for (Long date : maps.keySet()) {
                ArrayList<Float> values = maps.get(date);
                yVals1.add(new BarEntry(i, ArrayUtils.toPrimitive(values.toArray(new Float[0]))));
                i++;
            }

            BarDataSet set1 = initBarDataSet(yVals1, "");
            String[] stackLabels = names.toArray(new String[0]);
            // Stack labels give the legend one entry per series, in the same order as the stack
            // segments.
            set1.setStackLabels(stackLabels);

            BarData barData = new BarData(set1);
            // Bar width is a fraction of one x unit, and the rest of the unit is left as a gap.
            barData.setBarWidth(0.56f);
            chart.setData(barData);

            YAxis leftAxis = chart.getAxisLeft();
            long max = StatUtils.getLargestValueInBarChart(data.series);
            // Below 1000, bars get the same rounding as lines. At 1000 or more the multiplier is
            // 0, so the axis top equals the largest value.
            if (max < 1000) {
                setChartYAxis(leftAxis, max, 3);
            } else {
                setChartYAxisOver1000(leftAxis, max, 0);
            }
            leftAxis.setAxisMinimum(0f);
            leftAxis.setValueFormatter(new StatUtils.YAxisValueFormatter());

            chart.invalidate();
        }

        @Override
        public void bind(DetailedStatModel.Chart data) {
            size = data.series.isEmpty() ? 0 : data.series.get(0).data.size();
            StatBarChartViewHolder viewHolder = (StatBarChartViewHolder) this.viewHolder;
            viewHolder.label.setText(data.title);
            initBarChart(viewHolder.barChart);
            updateChart(data, viewHolder.barChart);
        }
    }

    /**
     * Shared line-chart binding. bind records size, sets the title and count, and configures the
     * chart, then updateChart builds one data set per non-empty series. Subclasses supply only the
     * colours.
     */
    static abstract class StatBinderForLineChart extends StatBinder {
        /**
         * Point count of the first series, used as the x range. It must be set before
         * initLineChart reads it.
         */
        int size;

        private void initLineChart(LineChart lineChart) {
            lineChart.getDescription().setEnabled(false);
            lineChart.getAxisRight().setEnabled(false);

            lineChart.setPinchZoom(false);
            lineChart.setScaleEnabled(false);

            // The built-in legend is off. Multi-line charts add their own LegendView rows instead.
            lineChart.getLegend().setEnabled(false);
            lineChart.setExtraLeftOffset(10);

            lineChart.setDrawGridBackground(false);

            XAxis xAxis = lineChart.getXAxis();
            xAxis.setDrawGridLines(false);
            xAxis.setDrawLabels(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            // Half a unit of padding on each side keeps points 0 to size-1 off the edges. For
            // example, 7 points give a range of -0.5 to 6.5.
            xAxis.setAxisMinimum(-0.5f);
            xAxis.setAxisMaximum(size - 0.5f);
            xAxis.setValueFormatter(null);

            YAxis leftAxis = lineChart.getAxisLeft();

            leftAxis.setAxisMinimum(0f);
            leftAxis.setDrawZeroLine(true);

            leftAxis.setDrawAxisLine(false);
            int color = DetailedStatAdapter.rgb("#999999");
            leftAxis.setTextColor(color);
            leftAxis.setTextSize(12);

            color = DetailedStatAdapter.rgb("#e8e8e8");
            leftAxis.setZeroLineColor(color);
            leftAxis.setGridColor(color);

            leftAxis.setValueFormatter(new StatUtils.YAxisValueFormatter());

            // setMaxValue later changes this to 2 or 3 labels when the largest value is 0 or 1.
            leftAxis.setLabelCount(4, true);
        }

        private LineDataSet initLineDataSet(List<Entry> entries, final String labelName, boolean isDrawCircle, float lineWidth, int color, boolean visible) {
            LineDataSet set1 = new LineDataSet(entries, labelName);
            set1.setVisible(visible);

            set1.setLineWidth(lineWidth);

            // Circles are requested only for one-point series, because a line through a single
            // entry has no segment to show.
            set1.setDrawCircles(isDrawCircle);
            set1.setCircleColor(color);
            set1.setColor(color);
            set1.setFillColor(color);
            set1.setHighlightEnabled(false);
            set1.setDrawCircleHole(false);
            set1.setDrawValues(false);
            return set1;
        }


        public StatBinderForLineChart(RecyclerView.ViewHolder viewHolder) {
            super(viewHolder);
        }

        @Override
        public void bind(DetailedStatModel.Chart data) {
            size = data.series.isEmpty() ? 0 : data.series.get(0).data.size();
            StatLineChartViewHolder viewHolder = (StatLineChartViewHolder) this.viewHolder;
            viewHolder.label.setText(data.title);

            viewHolder.count.setText(StatUtils.getFormattedNumber(data.representativeValue, 7));
            initLineChart(viewHolder.lineChart);
            // initLineChart runs before updateChart, so the Y axis set by setMaxValue replaces
            // these defaults and is not overwritten by them.
            updateChart(data, viewHolder.lineChart);
        }

        /**
         * Recomputes the Y axis top from the chart and the series. At 1000 or more, lines get a
         * sixth of headroom, unlike bars.
         */
        protected void setMaxValue(DetailedStatModel.Chart data, LineChart lineChart) {
            YAxis leftAxis = lineChart.getAxisLeft();
            long largestValueInSeries = StatUtils.getLargestValueInSeries(lineChart, data.series);
            if (largestValueInSeries < 1000) {
                setChartYAxis(leftAxis, largestValueInSeries, 3);
            } else {
                setChartYAxisOver1000(leftAxis, largestValueInSeries, 1);
            }
        }

        public void updateChart(DetailedStatModel.Chart data, LineChart lineChart) {
            if (data.series.size() <= 0) {
                lineChart.setData(null);
                return;
            }

            LineData lineData = new LineData();
            int[] colorSet = getColorSet();
            int colorSetIndex = 0;
            // colorSetIndex advances even for an empty series, so colours stay tied to series
            // position and match the legend dots.
            for (DetailedStatModel.ChartData graphData : data.series) {
                ArrayList<Entry> lineEntries = new ArrayList<>();
                int size = graphData.data.size();

                for (int i = 0; i < size; i++) {
                    Coord coord = graphData.data.get(i);
                    float y = coord.y;
                    // x is the point's index within its series, not coord.x, so the series line up
                    // by order.
                    lineEntries.add(new Entry(i, y));
                }

                if (lineEntries.size() > 0) {
                    LineDataSet dataSet = initLineDataSet(lineEntries, graphData.name, size == 1, 1.5f, colorSet[colorSetIndex], true);
                    lineData.addDataSet(dataSet);
                }

                colorSetIndex++;
            }

            // Data is set before setMaxValue, which receives the chart and so sees the new data
            // sets.
            lineChart.setData(lineData);

            setMaxValue(data, lineChart);

            lineChart.invalidate();
        }

        public abstract int[] getColorSet();
    }

    /**
     * Legend row made of a round colour dot and a label. It starts activated, and each tap flips
     * it between its own colour and the disabled colour.
     */
    static class LegendView extends LinearLayout {
        private final View indicatorView;
        private final TextView textView;
        private final int indicatorColor;
        /**
         * Kept separately from View's activated state; isActivated() reports this flag in its
         * place.
         */
        private boolean isActivated = true;

        public LegendView(Context context, String label, int indicatorColor) {
            super(context);
            this.setOrientation(LinearLayout.HORIZONTAL);
            this.setGravity(Gravity.CENTER_VERTICAL);

            textView = makeLabel(label);
            indicatorView = makeColor(indicatorColor);
            this.indicatorColor = indicatorColor;
            attachViews();
        }

        private void attachViews() {
            LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(StatBinderForMultiLine.INDICATOR_LEGEND_SIZE, StatBinderForMultiLine.INDICATOR_LEGEND_SIZE);
            addView(indicatorView, params0);

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params1.leftMargin = StatBinderForMultiLine.SPACING_TEXT;

            addView(textView, params1);
        }

        private Drawable getShapeBackground(int color) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(color);
            return drawable;
        }

        private View makeColor(int indicatorColor) {
            Drawable drawable = getShapeBackground(indicatorColor);

            ImageView indicator = new ImageView(getContext());
            indicator.setBackground(drawable);

            return indicator;
        }

        private TextView makeLabel(String text) {
            TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setTextSize(StatBinderForMultiLine.TEXT_SIZE);

            return textView;
        }

        private void setActivated() {
            indicatorView.setBackground(getShapeBackground(indicatorColor));
            int enableTextColor = getContext().getResources().getColor(StatBinderForMultiLine.ENABLE_LEGEND_TEXT_COLOR);
            textView.setTextColor(enableTextColor);
        }

        private void setDeActivated() {
            // The dot and the text share the disabled colour while the series is hidden.
            int disableColor = getContext().getResources().getColor(StatBinderForMultiLine.DISABLE_LEGEND_COLOR);
            indicatorView.setBackground(getShapeBackground(disableColor));
            textView.setTextColor(disableColor);

        }

        public boolean applyActivation() {
            if (isActivated) {
                setDeActivated();
            } else {
                setActivated();
            }

            // The flag flips after the look has changed, so the returned value is the new state.
            isActivated = !isActivated;
            return isActivated;
        }

        @Override
        public boolean isActivated() {
            return isActivated;
        }
    }

    /**
     * Posted when a header date is tapped. periodType holds FROM or TO to mark which date was
     * tapped, and type is the header's stat type.
     */
    static class DateSelectionEvent extends Event {
        public static final int FROM = 0;
        public static final int TO = 1;
        StatType type;
        int periodType = -1;

        public DateSelectionEvent(StatType type, int periodType) {
            this.type = type;
            this.periodType = periodType;
        }
    }

    /**
     * Posted by the footer's download button with the adapter's stat type.
     */
    static class DownloadEvent extends Event {
        StatType type;

        public DownloadEvent(StatType type) {
            this.type = type;
        }
    }

    /**
     * Each binder fills the holder it was built with, for one bind call. Subclasses cast
     * viewHolder to their own holder class.
     */
    static abstract class StatBinder {
        RecyclerView.ViewHolder viewHolder;

        public StatBinder(RecyclerView.ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        public abstract void bind(DetailedStatModel.Chart data);
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.from)
        TextView from;
        @BindView(R.id.to)
        TextView to;
        StatType type;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // Wires from, to and their click handlers through the generated binding class.
            ButterKnife.bind(this, itemView);
        }

        public void bind(Date from, Date to, StatType statType) {
            // Stored so the click handlers can put it in their events. It is null until the first
            // bind.
            this.type = statType;

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            // If either date is null, both text views keep what they showed before, which in a
            // recycled header can be older dates.
            if (from != null && to != null) {
                this.from.setText(sdf.format(from));
                this.to.setText(sdf.format(to));
            }
        }

        @OnClick(R.id.from)
        public void onFromClick() {
            // Both date taps log the same action and differ only in posting FROM or TO.
            ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_289);
            EventBus.getDefault().post(new DateSelectionEvent(type, DateSelectionEvent.FROM));
        }

        @OnClick(R.id.to)
        public void onToClick() {
            ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_289);
            EventBus.getDefault().post(new DateSelectionEvent(type, DateSelectionEvent.TO));
        }
    }
}
