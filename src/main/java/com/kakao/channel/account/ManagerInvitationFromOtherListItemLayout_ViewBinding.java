/*
 * Connects ManagerInvitationFromOtherListItemLayout to its row view. It finds the thumbnail, name,
 * message, postpone and accept views by id, fails if any is missing or has the wrong type, and
 * attaches click listeners that call the layout's postpone() and accept(). unbind undoes this by
 * nulling the fields and detaching both listeners.
 */
package com.kakao.channel.account;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;
import com.kakao.channel.common.ui.ProfileImageView;

public class ManagerInvitationFromOtherListItemLayout_ViewBinding extends BaseLayout_ViewBinding {
  private ManagerInvitationFromOtherListItemLayout target;

  /**
   * These keep the postpone and accept views so unbind can detach their listeners after the
   * target's fields are nulled.
   */
  private View view2131297061;

  private View view2131296271;

  public ManagerInvitationFromOtherListItemLayout_ViewBinding(
      final ManagerInvitationFromOtherListItemLayout target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ProfileImageView.class);
    target.channelName = Utils.findRequiredViewAsType(source, R.id.channel_name, "field 'channelName'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    view = Utils.findRequiredView(source, R.id.postpone, "field 'postpone' and method 'postpone'");
    target.postpone = Utils.castView(view, R.id.postpone, "field 'postpone'", TextView.class);
    view2131297061 = view;
    // DebouncingOnClickListener runs the handler once for quick repeated taps, so a double tap
    // posts one event, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.postpone();
      }
    });
    view = Utils.findRequiredView(source, R.id.accept, "field 'accept' and method 'accept'");
    target.accept = view;
    view2131296271 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.accept();
      }
    });
  }

  @Override
  public void unbind() {
    ManagerInvitationFromOtherListItemLayout target = this.target;
    // A second call throws, because target is cleared first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.channelName = null;
    target.message = null;
    target.postpone = null;
    target.accept = null;

    view2131297061.setOnClickListener(null);
    view2131297061 = null;
    view2131296271.setOnClickListener(null);
    view2131296271 = null;

    super.unbind();
  }
}
