/*
 * Loads a channel's detailed statistics for the view. fetch shows progress and requests the stats
 * for the stored channel id. On success it keeps the model, formats the first chart's period into
 * a display string and tells the view to refresh; the view then reads both through getPeriod and
 * getWeeklyStatModel. On a network error the view gets a retry action that simply runs fetch
 * again.
 */
package com.kakao.channel.stat;

import com.kakao.base.util.DateUtil;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.stat.model.DetailedStatModel;

import java.util.TimeZone;

public class WeeklyStatPresenter implements WeeklyStatContract.Presenter {

    /**
     * Returned as is until a successful response with at least one chart replaces it.
     */
    String period = "~";
    WeeklyStatContract.View view;
    long channelId;
    DetailedStatModel weeklyStatModel;
    public WeeklyStatPresenter(WeeklyStatContract.View view, long id) {
        this.view = view;
        this.channelId = id;
        view.setPresenter(this);
    }

    @Override
    public void fetch() {
        view.progress();
        Api.CHANNEL_SERVICE.getStat(channelId).enqueue(new ApiListener<DetailedStatModel>() {
            @Override
            public void afterApiResult() {
                view.cancelProgress();
            }

            @Override
            public void onNetworkError() {
                view.onNetworkError(new Runnable() {
                    @Override
                    public void run() {
                        fetch();
                    }
                });
            }

            @Override
            public void onApiSuccess(DetailedStatModel model) {
                weeklyStatModel = model;
                // With an empty chart list the period keeps its previous value, but the view is
                // still refreshed.
                if(model.areas.size()>0)
                    setPeriod(weeklyStatModel.areas.get(0).period);
                view.updateStatData();
            }
        });
    }

    @Override
    public void end() {

    }

    @Override
    public String getPeriod() {
        return period;
    }

    @Override
    public DetailedStatModel getWeeklyStatModel() {
        return weeklyStatModel;
    }

    @Override
    public void init() {
        fetch();
    }

    public void setPeriod(DetailedStatModel.Period period) {
        // start and end must parse as longs, since Long.parseLong throws NumberFormatException
        // otherwise; each is passed as milliseconds and rendered in the device's default time zone
        // before formatting.
        this.period = StatUtils.getPrintableDurationString(DateUtil.getRFC3339TimeFromMillis(Long.parseLong(period.start), TimeZone.getDefault()),
                DateUtil.getRFC3339TimeFromMillis(Long.parseLong(period.end), TimeZone.getDefault()));
    }
}
