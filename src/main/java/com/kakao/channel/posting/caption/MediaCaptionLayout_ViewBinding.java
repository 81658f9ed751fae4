/*
 * Butter Knife binding that finds the required vp_images view as a SafeViewPager and assigns it to
 * the layout's pager field, failing if the view is absent. unbind clears that field once and
 * throws if called again.
 */
package com.kakao.channel.posting.caption;

import android.view.View;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;
import com.kakao.channel.common.widget.SafeViewPager;

public class MediaCaptionLayout_ViewBinding extends BaseLayout_ViewBinding {
  private MediaCaptionLayout target;

  public MediaCaptionLayout_ViewBinding(MediaCaptionLayout target, View source) {
    super(target, source);

    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.vp_images, "field 'pager'", SafeViewPager.class);
  }

  @Override
  public void unbind() {
    MediaCaptionLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;

    super.unbind();
  }
}
