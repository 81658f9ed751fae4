/*
 * Wires MemberListItemLayout's view fields to the views found by id in the inflated source.
 * Utils.findRequiredViewAsType fails when a view is absent or has the wrong type. unbind clears
 * the fields again and may run only once: the stored target is nulled first, so a second call
 * throws IllegalStateException.
 */
package com.kakao.channel.members;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class MemberListItemLayout_ViewBinding extends BaseLayout_ViewBinding {
  private MemberListItemLayout target;

  public MemberListItemLayout_ViewBinding(MemberListItemLayout target, View source) {
    super(target, source);

    this.target = target;

    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.dormant = Utils.findRequiredViewAsType(source, R.id.dormant, "field 'dormant'", TextView.class);
    // The name field is bound to R.id.title and email to R.id.time, so field names and ids differ
    // here.
    target.name = Utils.findRequiredViewAsType(source, R.id.title, "field 'name'", TextView.class);
    target.extraTitle = Utils.findRequiredViewAsType(source, R.id.extra_title, "field 'extraTitle'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.time, "field 'email'", TextView.class);
    target.submitButton = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'submitButton'", TextView.class);
    // divider is looked up as a plain View, so no type check applies.
    target.divider = Utils.findRequiredView(source, R.id.last_item_divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    MemberListItemLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.dormant = null;
    target.name = null;
    target.extraTitle = null;
    target.email = null;
    target.submitButton = null;
    target.divider = null;

    // The row's own fields are cleared before the base class releases its bindings.
    super.unbind();
  }
}
