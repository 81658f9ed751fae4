/*
 * Connects MultipleImageViewerLayout's view fields to their views in the inflated layout and
 * clears them again. The constructor looks up each view by id and assigns it to the target's
 * field. unbind() sets every field back to null before handing off to the base binding.
 */
package com.kakao.channel.media.image;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class MultipleImageViewerLayout_ViewBinding extends BaseLayout_ViewBinding {
  private MultipleImageViewerLayout target;

  public MultipleImageViewerLayout_ViewBinding(MultipleImageViewerLayout target, View source) {
    super(target, source);

    this.target = target;

    // These required lookups fail with an exception naming the field when an id is missing from
    // the layout.
    target.vpImages = Utils.findRequiredViewAsType(source, R.id.vp_images, "field 'vpImages'", ViewPager.class);
    target.topLayer = Utils.findRequiredView(source, R.id.top_layer, "field 'topLayer'");
    target.bottomLayer = Utils.findRequiredView(source, R.id.bottom_layer, "field 'bottomLayer'");
    target.ivClose = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose'");
    target.lvSave = Utils.findRequiredView(source, R.id.download_image, "field 'lvSave'");
    target.previousImage = Utils.findRequiredView(source, R.id.previous, "field 'previousImage'");
    target.nextImage = Utils.findRequiredView(source, R.id.next, "field 'nextImage'");
    target.captionView = Utils.findRequiredViewAsType(source, R.id.caption, "field 'captionView'", TextView.class);
  }

  @Override
  public void unbind() {
    MultipleImageViewerLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second unbind() hit the check above and throw.
    this.target = null;

    target.vpImages = null;
    target.topLayer = null;
    target.bottomLayer = null;
    target.ivClose = null;
    target.lvSave = null;
    target.previousImage = null;
    target.nextImage = null;
    target.captionView = null;

    super.unbind();
  }
}
