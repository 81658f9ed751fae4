/*
 * Links StickerDialogLayout's views to its fields. The constructor finds each required view in the
 * source view by id, checks its type and assigns it. unbind clears every field and then calls the
 * base class's unbind, so views are no longer held after teardown.
 */
package com.kakao.channel.sticker;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;
import com.kakao.channel.common.widget.ViewPagerDotIndicator;
import com.kakao.digital_item.widget.DetailDownloadProgressBar;

public class StickerDialogLayout_ViewBinding extends BaseLayout_ViewBinding {
  private StickerDialogLayout target;

  /**
   * Each lookup fails when the view is missing or has the wrong type; the quoted field name is
   * what such an error reports.
   */
  public StickerDialogLayout_ViewBinding(StickerDialogLayout target, View source) {
    super(target, source);

    this.target = target;

    target.vgIndicator = Utils.findRequiredViewAsType(source, R.id.vg_indicator, "field 'vgIndicator'", ViewPagerDotIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_sticon_content, "field 'viewPager'", ViewPager.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.vgStickerContent = Utils.findRequiredView(source, R.id.vg_sticker_content, "field 'vgStickerContent'");
    target.vgStickerEdit = Utils.findRequiredView(source, R.id.vg_sticker_edit, "field 'vgStickerEdit'");
    target.ivStickerEdit = Utils.findRequiredViewAsType(source, R.id.iv_sticker_edit_icon, "field 'ivStickerEdit'", ImageView.class);
    target.tvStickerEditTitle = Utils.findRequiredViewAsType(source, R.id.tv_sticker_title, "field 'tvStickerEditTitle'", TextView.class);
    target.tvStickerEditPeriod = Utils.findRequiredViewAsType(source, R.id.tv_sticker_period, "field 'tvStickerEditPeriod'", TextView.class);
    target.btStickerDown = Utils.findRequiredViewAsType(source, R.id.bt_sticker_down, "field 'btStickerDown'", Button.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", DetailDownloadProgressBar.class);
    target.vDividerTop = Utils.findRequiredView(source, R.id.v_divider, "field 'vDividerTop'");
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.v_arrow, "field 'ivArrow'", ImageView.class);
    target.tabRecyclerView = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'tabRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    StickerDialogLayout target = this.target;
    // A second unbind throws, because the target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The target is dropped before its fields are cleared, so the next call hits the check above.
    this.target = null;

    target.vgIndicator = null;
    target.viewPager = null;
    target.tvEmpty = null;
    target.vgStickerContent = null;
    target.vgStickerEdit = null;
    target.ivStickerEdit = null;
    target.tvStickerEditTitle = null;
    target.tvStickerEditPeriod = null;
    target.btStickerDown = null;
    target.progressBar = null;
    target.vDividerTop = null;
    target.ivArrow = null;
    target.tabRecyclerView = null;

    super.unbind();
  }
}
