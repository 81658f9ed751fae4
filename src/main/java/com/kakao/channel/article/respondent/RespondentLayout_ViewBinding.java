/*
 * Binds the tab strip and pager of the inflated screen to RespondentLayout's fields by id; a
 * missing or wrongly typed view makes the lookup throw. unbind clears both fields and may run
 * once, throwing if it is called again.
 */
package com.kakao.channel.article.respondent;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class RespondentLayout_ViewBinding extends BaseLayout_ViewBinding {
  private RespondentLayout target;

  public RespondentLayout_ViewBinding(RespondentLayout target, View source) {
    super(target, source);

    this.target = target;

    target.tabStrip = Utils.findRequiredViewAsType(source, R.id.psts_main, "field 'tabStrip'", PagerSlidingTabStrip.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_main, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    RespondentLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabStrip = null;
    target.viewPager = null;

    super.unbind();
  }
}
