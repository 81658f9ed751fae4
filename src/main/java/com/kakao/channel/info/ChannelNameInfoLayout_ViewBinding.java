/*
 * Binds the name field and the length counter of ChannelNameInfoLayout to their views by id on
 * construction, and clears them again on unbind.
 */
package com.kakao.channel.info;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;
import com.kakao.channel.common.widget.ClearableEditText;

public class ChannelNameInfoLayout_ViewBinding extends BaseLayout_ViewBinding {
  private ChannelNameInfoLayout target;

  public ChannelNameInfoLayout_ViewBinding(ChannelNameInfoLayout target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails with an exception when the id is absent from the inflated
    // layout.
    target.nameEditableWidget = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'nameEditableWidget'", ClearableEditText.class);
    target.channelNameSize = Utils.findRequiredViewAsType(source, R.id.channel_name_size, "field 'channelNameSize'", TextView.class);
  }

  @Override
  public void unbind() {
    ChannelNameInfoLayout target = this.target;
    // A second unbind fails, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEditableWidget = null;
    target.channelNameSize = null;

    super.unbind();
  }
}
