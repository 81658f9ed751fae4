/*
 * Drives one detailed statistics tab by holding the channel, stat type and a from/to date range,
 * requesting stat data for that range and handing results to the view. Date-picker and download
 * requests arrive as EventBus events from DetailedStatAdapter. They are handled only while the
 * presenter is registered and only when their type matches. init sets the default range and makes
 * the first fetch; later fetches come from pull-to-refresh, date changes and network retry.
 */
package com.kakao.channel.stat;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.kakao.channel.R;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.preferences.AccountPreference;
import com.kakao.channel.stat.model.DetailedStatModel;
import com.kakao.channel.stat.model.StatType;
import com.squareup.phrase.Phrase;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DetailedStatPresenter implements DetailedStatContract.Presenter{
    Context context;
    DetailedStatContract.View view;
    private static final int SEACHABLE_MAX_DATE = 100;

    long channelId;
    StatType type;
    DetailedStatModel statModel;
    Date from, to;
    DatePickerDialog datePickerDialog;
    /**
     * This is 100 days in milliseconds, 8,640,000,000. The 1000L keeps the product a long, because
     * it would overflow an int.
     */
    private static final long SEARCHABLE_PERIOD = 24 * 60 * 60 * 1000L * SEACHABLE_MAX_DATE;

    public DetailedStatPresenter(Context context, DetailedStatContract.View view, long channelId, StatType type) {
        this.context = context;
        this.view = view;
        this.channelId = channelId;
        this.type = type;
        // Handing itself to the view here makes the layout build its adapter for this type.
        this.view.setPresenter(this);
    }

    /**
     * FROM events start the picker at from; any other period type starts it at to.
     */
    private Calendar getSelectedDate(DetailedStatAdapter.DateSelectionEvent event) {
        Calendar calendar = Calendar.getInstance();
        if(event.periodType == DetailedStatAdapter.DateSelectionEvent.FROM) {
            calendar.setTime(from);
        } else {
            calendar.setTime(to);
        }
        return calendar;
    }

    @Override
    public void fetch() {
        view.progress();
        // Dates are sent as yyyyMMdd in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Api.CHANNEL_SERVICE.getStatByType(channelId, type.toString(), sdf.format(from), sdf.format(to)).enqueue(new ApiListener<DetailedStatModel>() {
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
            public void onApiSuccess(DetailedStatModel resultData) {
                // Kept so that getStat can return the last result.
                DetailedStatPresenter.this.statModel = resultData;
                view.updateStatData(statModel, from, to);
            }
        });
    }

    @Override
    public DetailedStatModel getStat() {
        return statModel;
    }

    @Override
    public StatType getType() {
        return type;
    }

    @Override
    public void init() {
        Calendar calendar = Calendar.getInstance();
        Date now = calendar.getTime();
        // The default range runs from seven days ago to one day ago, with both ends at the current
        // time of day.
        from = new Date(now.getTime() - 24 * 60 * 60 * 1000L * 7);
        to = new Date(now.getTime() - (24 * 60 * 60 * 1000));

        // In SIMPLE_MODE the range is still set, but nothing is fetched here.
        if(!StatLayout.SIMPLE_MODE) fetch();
    }

    public void onEventMainThread(final DetailedStatAdapter.DateSelectionEvent event) {
        // Any picker still open is dismissed first, even when the event belongs to another tab.
        if(datePickerDialog != null && datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
        }
        if(type != event.type) return;

        Calendar calendar = getSelectedDate(event);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // This is now minus one day, used as the picker's max date and as the cap for a shifted
        // to.
        final long REAL_NOW = System.currentTimeMillis() - (24 * 60 * 60 * 1000);

        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int pickedYear, int pickedMonth, int pickedDay) {
                Calendar calendar = Calendar.getInstance();
                // Only year, month and day are set, so the picked date keeps the current time of
                // day.
                calendar.set(pickedYear, pickedMonth, pickedDay);
                Date now = calendar.getTime();
                long diff = to.getTime() - from.getTime();

                switch (event.periodType) {
                    case DetailedStatAdapter.DateSelectionEvent.FROM:
                        // Picking from after to shifts to forward by the old length, capped at
                        // REAL_NOW. Otherwise to is pulled in so the range stays within 100 days.
                        if(to.compareTo(now) < 0) {
                            long newValue = now.getTime() + diff;
                            to.setTime(newValue > REAL_NOW ? REAL_NOW : newValue);
                        } else {
                            if(to.getTime() - now.getTime() > SEARCHABLE_PERIOD) {
                                to.setTime(now.getTime() + SEARCHABLE_PERIOD);
                            }
                        }
                        from = now;
                        view.setDateInfo(from, to);
                        fetch();
                        break;
                    case DetailedStatAdapter.DateSelectionEvent.TO:
                        // Picking to before from shifts from back by the old length. Otherwise
                        // from is pulled up to keep the range at 100 days at most; for example, to
                        // set 150 days after from leaves from at to minus 100 days.
                        if(now.compareTo(from) < 0) {
                            from.setTime(now.getTime() - diff);
                        } else {
                            if(now.getTime() - from.getTime() > SEARCHABLE_PERIOD) {
                                from.setTime(now.getTime() - SEARCHABLE_PERIOD);
                            }
                        }
                        to = now;
                        // The view gets the new range before fetch reloads the data.
                        view.setDateInfo(from, to);
                        fetch();
                        break;
                }
            }
        };

        datePickerDialog = new DatePickerDialog(context, onDateSetListener, year, month, day);
        datePickerDialog.getDatePicker().setMaxDate(REAL_NOW);
        datePickerDialog.show();
    }

    @Override
    public void end() {

    }

    @Override
    public void registerEvent() {
        // The guards keep repeated resume and pause calls from registering twice or from
        // unregistering a subscriber that is not registered.
        if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void unRegisterEvent() {
        if(EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(DetailedStatAdapter.DownloadEvent event) {
        if(type != event.type) return;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // Asks the server for a download of the current range; on success, a confirmation with the
        // account's email is shown.
        Api.CHANNEL_SERVICE.downloadStatByType(channelId, type.toString(), sdf.format(from), sdf.format(to)).enqueue(new ApiListener<Void>() {
            @Override
            public void onApiSuccess(Void resultData) {
                String msg;
                msg = Phrase.from(context, R.string.text_stat_download_confirm)
                            .put("email", AccountPreference.getInstance().getAccountModel().getEmail())
                            .format().toString();
                view.showDialog(msg);
            }
        });
    }
}
