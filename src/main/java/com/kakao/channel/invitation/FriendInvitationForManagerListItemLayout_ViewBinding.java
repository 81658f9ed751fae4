/*
 * Looks up the thumbnail, name, message and submit button of
 * FriendInvitationForManagerListItemLayout in the row's view and nulls them on unbind, calling
 * BaseLayout_ViewBinding first when binding and last when unbinding.
 */
package com.kakao.channel.invitation;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class FriendInvitationForManagerListItemLayout_ViewBinding extends BaseLayout_ViewBinding {
  private FriendInvitationForManagerListItemLayout target;

  public FriendInvitationForManagerListItemLayout_ViewBinding(
      FriendInvitationForManagerListItemLayout target, View source) {
    super(target, source);

    this.target = target;

    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    // The name field is bound to the R.id.title view. A missing view or a different widget type
    // fails here rather than at first use.
    target.name = Utils.findRequiredViewAsType(source, R.id.title, "field 'name'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.submitButton = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'submitButton'", Button.class);
  }

  @Override
  public void unbind() {
    FriendInvitationForManagerListItemLayout target = this.target;
    // Unbinding twice throws IllegalStateException. The fields are nulled before the parent's
    // unbind runs.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.name = null;
    target.message = null;
    target.submitButton = null;

    super.unbind();
  }
}
