/*
 * Binds the view pager and tab strip into StatLayout's public fields on top of the base bindings,
 * and clears them before the base unbind.
 */
package com.kakao.channel.stat;

import android.view.View;

import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;
import com.kakao.channel.common.ui.ParentViewPager;

public class StatLayout_ViewBinding extends BaseLayout_ViewBinding {
  private StatLayout target;

  public StatLayout_ViewBinding(StatLayout target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if its view is missing or has another type.
    target.vpMain = Utils.findRequiredViewAsType(source, R.id.vp_main, "field 'vpMain'", ParentViewPager.class);
    target.pstsMain = Utils.findRequiredViewAsType(source, R.id.psts_main, "field 'pstsMain'", PagerSlidingTabStrip.class);
  }

  @Override
  public void unbind() {
    StatLayout target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpMain = null;
    target.pstsMain = null;

    super.unbind();
  }
}
