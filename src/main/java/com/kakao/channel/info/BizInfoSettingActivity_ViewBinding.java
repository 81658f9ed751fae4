/*
 * Binds the help view of BizInfoSettingActivity to its help method and removes that binding on
 * unbind. The one-argument constructor uses the window's decor view as the search root, and the
 * lookup fails if the help view is absent.
 */
package com.kakao.channel.info;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.channel.R;

public class BizInfoSettingActivity_ViewBinding implements Unbinder {
  private BizInfoSettingActivity target;

  private View view2131296710;

  public BizInfoSettingActivity_ViewBinding(BizInfoSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BizInfoSettingActivity_ViewBinding(final BizInfoSettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.help, "method 'help'");
    view2131296710 = view;
    // The debouncing listener drops rapid repeat taps, so help opens once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.help();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131296710.setOnClickListener(null);
    view2131296710 = null;
  }
}
