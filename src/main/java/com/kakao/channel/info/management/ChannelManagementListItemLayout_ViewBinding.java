/*
 * Wires a ChannelManagementListItemLayout to its views. It looks up the thumbnail, name, message,
 * checkbox and row by id, and throws if any view is missing or has the wrong type. It also
 * installs debouncing click listeners that call onClickCheck and onClickItem. The two view fields
 * keep the clickable views so unbind can remove their listeners after clearing the target's
 * fields; unbind throws if called twice.
 */
package com.kakao.channel.info.management;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;
import com.kakao.channel.common.ui.ProfileImageView;

public class ChannelManagementListItemLayout_ViewBinding extends BaseLayout_ViewBinding {
  private ChannelManagementListItemLayout target;

  private View view2131296650;

  private View view2131297007;

  public ChannelManagementListItemLayout_ViewBinding(final ChannelManagementListItemLayout target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ProfileImageView.class);
    target.channelName = Utils.findRequiredViewAsType(source, R.id.channel_name, "field 'channelName'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    // One lookup serves both the field and the click method, so the error description names both.
    view = Utils.findRequiredView(source, R.id.favorite, "field 'favorite' and method 'onClickCheck'");
    target.favorite = Utils.castView(view, R.id.favorite, "field 'favorite'", CheckBox.class);
    view2131296650 = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap posts one pin or unpin event, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickCheck(clicked);
      }
    });
    // The row view is stored as a plain View because only its click is used.
    view = Utils.findRequiredView(source, R.id.my_channel_list_item, "field 'listItem' and method 'onClickItem'");
    target.listItem = view;
    view2131297007 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickItem(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ChannelManagementListItemLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.channelName = null;
    target.message = null;
    target.favorite = null;
    target.listItem = null;

    // Removing the listeners stops the views from calling back into the released target.
    view2131296650.setOnClickListener(null);
    view2131296650 = null;
    view2131297007.setOnClickListener(null);
    view2131297007 = null;

    super.unbind();
  }
}
