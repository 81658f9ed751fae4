/*
 * Fills the layout's five view fields from the inflated view tree, after the base binding has run,
 * and clears them again in unbind.
 */
package com.kakao.channel.createchannel;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;
import com.kakao.channel.common.widget.ClearableEditText;

public class CreateChannelLayout_ViewBinding extends BaseLayout_ViewBinding {
  private CreateChannelLayout target;

  public CreateChannelLayout_ViewBinding(CreateChannelLayout target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the expected class, so a
    // layout file without these views stops binding here.
    target.channelId = Utils.findRequiredViewAsType(source, R.id.channelId, "field 'channelId'", ClearableEditText.class);
    target.channelName = Utils.findRequiredViewAsType(source, R.id.channelName, "field 'channelName'", ClearableEditText.class);
    target.statusMessage = Utils.findRequiredViewAsType(source, R.id.et_status_message, "field 'statusMessage'", ClearableEditText.class);
    target.idCheckView = Utils.findRequiredViewAsType(source, R.id.tv_id_check, "field 'idCheckView'", TextView.class);
    target.nameCheckView = Utils.findRequiredViewAsType(source, R.id.tv_name_check, "field 'nameCheckView'", TextView.class);
  }

  @Override
  public void unbind() {
    CreateChannelLayout target = this.target;
    // Unbinding twice throws; the fields are nulled before the base class unbinds its own
    // bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.channelId = null;
    target.channelName = null;
    target.statusMessage = null;
    target.idCheckView = null;
    target.nameCheckView = null;

    super.unbind();
  }
}
