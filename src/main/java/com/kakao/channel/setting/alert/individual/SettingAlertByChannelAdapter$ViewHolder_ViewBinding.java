/*
 * Connects a SettingAlertByChannelAdapter.ViewHolder to its row view. The constructor finds the
 * three text views by id and writes them into the holder. It also puts a debouncing click listener
 * on the row root that forwards to onClickItem. The root is kept in a field so unbind can remove
 * that listener later, and unbind clears every reference it set.
 */
package com.kakao.channel.setting.alert.individual;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.channel.R;

public class SettingAlertByChannelAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SettingAlertByChannelAdapter.ViewHolder target;

  private View myChannelListItemView;

  public SettingAlertByChannelAdapter$ViewHolder_ViewBinding(
      final SettingAlertByChannelAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.channelName = Utils.findRequiredViewAsType(source, R.id.channel_name, "field 'channelName'", TextView.class);
    target.defaultAlertMessage = Utils.findRequiredViewAsType(source, R.id.default_alert, "field 'defaultAlertMessage'", TextView.class);
    target.extraAlertMessage = Utils.findRequiredViewAsType(source, R.id.extra_alert, "field 'extraAlertMessage'", TextView.class);
    // Butter Knife's findRequiredView throws if the id is not in the view tree, so the row layout
    // must contain my_channel_list_item.
    view = Utils.findRequiredView(source, R.id.my_channel_list_item, "method 'onClickItem'");
    myChannelListItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickItem(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SettingAlertByChannelAdapter.ViewHolder target = this.target;
    // A null target marks bindings already cleared, so a second unbind fails fast instead of
    // touching views that were nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.channelName = null;
    target.defaultAlertMessage = null;
    target.extraAlertMessage = null;

    myChannelListItemView.setOnClickListener(null);
    myChannelListItemView = null;
  }
}
