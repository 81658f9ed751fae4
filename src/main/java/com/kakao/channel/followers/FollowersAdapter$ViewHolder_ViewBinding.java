/*
 * Copies the four row views of a follower item into a FollowersAdapter.ViewHolder and clears them
 * again. The constructor looks each view up by id and type, and unbind reverses that.
 */
package com.kakao.channel.followers;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kakao.channel.R;

public class FollowersAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FollowersAdapter.ViewHolder target;

  /**
   * Each lookup throws an exception naming the field if the id is absent from source or the view
   * has another type, so the row layout must hold all four views.
   */
  public FollowersAdapter$ViewHolder_ViewBinding(FollowersAdapter.ViewHolder target, View source) {
    this.target = target;

    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.submitButton = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'submitButton'", Button.class);
  }

  @Override
  public void unbind() {
    FollowersAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.title = null;
    target.message = null;
    target.submitButton = null;
  }
}
