/*
 * Binds one list row's views to a ViewHolder: it fills the title and checkbox fields and sends
 * clicks on the row container to onClickItem. unbind undoes all of this.
 */
package com.kakao.channel.setting.alert.detail;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.channel.R;

public class SettingAlertByChannelDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SettingAlertByChannelDetailAdapter.ViewHolder target;

  private View myChannelListItemView;

  public SettingAlertByChannelDetailAdapter$ViewHolder_ViewBinding(final SettingAlertByChannelDetailAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is absent, so the row layout must contain title, checkbox
    // and my_channel_list_item.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.my_channel_list_item, "method 'onClickItem'");
    myChannelListItemView = view;
    // The debouncing listener ignores further clicks for a short moment, so a fast double tap
    // posts one toggle.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickItem();
      }
    });
  }

  @Override
  public void unbind() {
    SettingAlertByChannelDetailAdapter.ViewHolder target = this.target;
    // A second unbind fails here because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.checkBox = null;

    myChannelListItemView.setOnClickListener(null);
    myChannelListItemView = null;
  }
}
