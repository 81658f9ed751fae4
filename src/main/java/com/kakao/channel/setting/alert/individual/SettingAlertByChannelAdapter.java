/*
 * Lists one row per channel with its push alert state, built from SettingsPushModel items.
 * onBindViewHolder fills the channel name and builds two labels, the default alert and the
 * reply/share alert, from the model's push settings. It also stores the channel id on the holder.
 * Tapping a row logs an action, posts a screen event and opens the detail screen for that stored
 * channel id.
 */
package com.kakao.channel.setting.alert.individual;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kakao.channel.R;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.event.ActivityScreenEvent;
import com.kakao.channel.common.list.RecyclerViewAdapter;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.setting.PushSettingItemModel;
import com.kakao.channel.setting.SettingsPushModel;
import com.kakao.channel.setting.alert.detail.SettingAlertByChannelDetailActivity;
import com.kakao.channel.util.ActivityUtils;

import de.greenrobot.event.EventBus;

public class SettingAlertByChannelAdapter extends RecyclerViewAdapter<SettingsPushModel, SettingAlertByChannelAdapter.ViewHolder> {
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_alert_by_channel_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // items is the list held by the RecyclerViewAdapter base and filled by the presenter.
        final SettingsPushModel item = items.get(position);

        // The holder keeps the id so onClickItem can open the detail screen for the row it was
        // last bound to, even after recycling.
        holder.channelId = item.getChannelId();
        holder.channelName.setText(item.getChannelName());

        String defaultAlert = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.alarm_default);
        // Each label is the string resource followed directly by ON or OFF with no separator in
        // between, so the resource text itself must end with whatever spacing is wanted.
        StringBuilder defaultAlertBuilder = new StringBuilder(defaultAlert);

        String extraAlert = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.alarm_reply_share);
        StringBuilder extraAlertBuilder = new StringBuilder(extraAlert);

        // Every matching setting appends its word, so if a type shows up twice the words run
        // together, e.g. two BASIC entries, one active and one not, give the label plus "ONOFF".
        for (PushSettingItemModel setting : item.getPushSettings()) {
            switch (setting.getType()) {
                case BASIC:
                    if(setting.isActive()) {
                        // TODO 문자열 리소스로 할까?
                        defaultAlertBuilder.append("ON");
                    } else {
                        defaultAlertBuilder.append("OFF");
                    }
                    break;
                case COMMENT_AND_SHARE:
                    if(setting.isActive()) {
                        extraAlertBuilder.append("ON");
                    } else {
                        extraAlertBuilder.append("OFF");
                    }
                    break;
                default:
                    return;
            }
        }

        holder.defaultAlertMessage.setText(defaultAlertBuilder);
        holder.extraAlertMessage.setText(extraAlertBuilder);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.channel_name) public TextView channelName;
        @BindView(R.id.default_alert) public TextView defaultAlertMessage;
        @BindView(R.id.extra_alert) public TextView extraAlertMessage;

        public long channelId;

        public ViewHolder(View itemView) {
            super(itemView);
            // The generated binding fills the three @BindView fields here, so they are non-null
            // from the end of the constructor until unbind.
            ButterKnife.bind(this, itemView);
        }

        /**
         * The row's context is cast to Activity, so the RecyclerView must live inside an Activity
         * context. The log call and the event post both happen before the detail screen starts.
         */
        @OnClick(R.id.my_channel_list_item)
        public void onClickItem(View view) {
            ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_304);
            EventBus.getDefault().post(new ActivityScreenEvent("채널 리스트"));
            ActivityUtils.startActivity((Activity)view.getContext(), SettingAlertByChannelDetailActivity.getIntent(view.getContext(), channelId), "activity_transition_common");
        }
    }
}
