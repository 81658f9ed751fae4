/*
 * Binds the name and description text views of a coupon row holder from its inflated view, and
 * clears them again on unbind.
 */
package com.kakao.channel.info.coupon;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kakao.channel.R;

public class FollowerFeedCouponListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FollowerFeedCouponListAdapter.ViewHolder target;

  public FollowerFeedCouponListAdapter$ViewHolder_ViewBinding(FollowerFeedCouponListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or is of another type.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
  }

  @Override
  public void unbind() {
    FollowerFeedCouponListAdapter.ViewHolder target = this.target;
    // A second unbind fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.description = null;
  }
}
