/*
 * Wires the views of an ImageEditorLayout to its fields, and clears them again. The constructor
 * looks up each view by id in the source view and stores it in the matching target field, after
 * the base class has bound its own views. unbind nulls those same fields, then lets the base class
 * clear its bindings, so the two must stay in step when a view is added or removed.
 */
package com.kakao.channel.media.image;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class ImageEditorLayout_ViewBinding extends BaseLayout_ViewBinding {
  /**
   * Holds the bound layout until unbind; null here means the bindings were already cleared.
   */
  private ImageEditorLayout target;

  public ImageEditorLayout_ViewBinding(ImageEditorLayout target, View source) {
    // The base class binds its own views first, so this class only handles the editor's fields.
    super(target, source);

    this.target = target;

    // Butterknife's required lookup fails when the id is missing or the view has a different type,
    // and the quoted field name appears in that error.
    target.btBack = Utils.findRequiredViewAsType(source, R.id.bt_back, "field 'btBack'", Button.class);
    target.btNext = Utils.findRequiredViewAsType(source, R.id.bt_next, "field 'btNext'", Button.class);
    target.ivRotate = Utils.findRequiredViewAsType(source, R.id.iv_rotate, "field 'ivRotate'", ImageView.class);
    target.ivCrop = Utils.findRequiredViewAsType(source, R.id.iv_crop, "field 'ivCrop'", ImageView.class);
    target.ivFilter = Utils.findRequiredViewAsType(source, R.id.iv_filter, "field 'ivFilter'", ImageView.class);
    target.stickerButton = Utils.findRequiredViewAsType(source, R.id.iv_sticker, "field 'stickerButton'", ImageView.class);
    target.textStickerButton = Utils.findRequiredViewAsType(source, R.id.iv_input_text, "field 'textStickerButton'", ImageView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_page, "field 'viewPager'", ViewPager.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.tvIntensityValue = Utils.findRequiredViewAsType(source, R.id.tv_intensity_value, "field 'tvIntensityValue'", TextView.class);
    target.llFilterContainer = Utils.findRequiredViewAsType(source, R.id.ll_filter_container, "field 'llFilterContainer'", LinearLayout.class);
    target.sbIntensity = Utils.findRequiredViewAsType(source, R.id.sb_intensity, "field 'sbIntensity'", SeekBar.class);
    target.rlFilterList = Utils.findRequiredViewAsType(source, R.id.rv_filter_list, "field 'rlFilterList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ImageEditorLayout target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btBack = null;
    target.btNext = null;
    target.ivRotate = null;
    target.ivCrop = null;
    target.ivFilter = null;
    target.stickerButton = null;
    target.textStickerButton = null;
    target.viewPager = null;
    target.tvCount = null;
    target.tvIntensityValue = null;
    target.llFilterContainer = null;
    target.sbIntensity = null;
    target.rlFilterList = null;

    // Base bindings are released after this class's own fields.
    super.unbind();
  }
}
