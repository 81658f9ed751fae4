/*
 * Connects the activity's help view to its help method: the constructor looks up the view, which
 * must exist, and attaches a debouncing click listener; unbind detaches the listener and drops the
 * references.
 */
package com.kakao.channel.createchannel;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.channel.R;

public class CreateChannelActivity_ViewBinding implements Unbinder {
  private CreateChannelActivity target;

  private View view7f0901c6;

  public CreateChannelActivity_ViewBinding(CreateChannelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CreateChannelActivity_ViewBinding(final CreateChannelActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.help, "method 'help'");
    view7f0901c6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.help();
      }
    });
  }

  @Override
  public void unbind() {
    CreateChannelActivity target = this.target;
    // A second unbind throws, since the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the listener stops later clicks from reaching the released activity.
    view7f0901c6.setOnClickListener(null);
    view7f0901c6 = null;
  }
}
