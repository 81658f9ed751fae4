/*
 * Shows one row per push setting type of a channel, sorted before display, each with a label and a
 * checkbox. Tapping a row does not flip its checkbox. Instead it posts a PushSettingItemEvent with
 * the opposite state, and the row changes only when setItem is later called with the value the
 * server confirmed.
 */
package com.kakao.channel.setting.alert.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kakao.channel.R;
import com.kakao.channel.common.event.Event;
import com.kakao.channel.common.list.RecyclerViewAdapter;
import com.kakao.channel.setting.PushSettingItemModel;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;

public class SettingAlertByChannelDetailAdapter
        extends RecyclerViewAdapter<PushSettingItemModel, SettingAlertByChannelDetailAdapter.ViewHolder> {

    @Override
    public void setItems(List<PushSettingItemModel> items) {
        // Sorts the caller's list in place by the model's natural ordering, so the list must
        // support element replacement and its items must be Comparable.
        Collections.sort(items);
        super.setItems(items);
    }

    public void setItem(PushSettingItemModel.Type type, boolean isActive) {
        for (int i = 0; i < items.size(); i++) {
            PushSettingItemModel item = items.get(i);

            if (type == items.get(i).getType()) {
                item.setActive(isActive);
            }
        }

        // Refreshes the row at type.order, which assumes each type's sorted position equals its
        // order value; for example, a type with order 1 must sit at index 1.
        notifyItemChanged(type.order);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PushSettingItemModel item = items.get(position);

        holder.item = item;

        switch (item.getType()) {
            case BASIC:
                holder.title.setText("기본 ");
                break;
            case COMMENT_AND_SHARE:
                holder.title.setText("댓글/공유 ");
                break;
            // Other types keep the title and checkbox state from the row's previous binding.
            default:
                return;
        }
        holder.checkBox.setChecked(item.isActive());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.setting_alert_by_channel_detail_list_item, parent, false);
        return new ViewHolder(v);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        PushSettingItemModel item;
        public long channelId;
        @BindView(R.id.title)
        public TextView title;
        @BindView(R.id.checkbox)
        public CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.my_channel_list_item)
        public void onClickItem() {
            // Builds a new model rather than changing item, and requests the negation of the
            // checkbox's current state.
            EventBus.getDefault().post(new PushSettingItemEvent(new PushSettingItemModel(item.getType(), !checkBox.isChecked())));
        }
    }

    public static class PushSettingItemEvent extends Event {

        public final PushSettingItemModel pushSettingItemModel;

        public PushSettingItemEvent(PushSettingItemModel pushSettingItemModel) {
            this.pushSettingItemModel = pushSettingItemModel;
        }
    }
}
