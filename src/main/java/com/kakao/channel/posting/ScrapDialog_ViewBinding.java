/*
 * Fills each view field of ScrapDialog from its layout id and clears those fields again;
 * ButterKnife.bind(this) in the dialog's onCreate resolves to this class. The lookup root is the
 * dialog window's decor view unless a source view is passed. Each lookup fails with an error
 * naming the field if the id is missing or the view has the wrong type. unbind releases the dialog
 * and nulls every bound field, so dialog methods called afterwards find null views.
 */
package com.kakao.channel.posting;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kakao.channel.R;
import com.kakao.channel.common.widget.ClearableEditText;

public class ScrapDialog_ViewBinding implements Unbinder {
  private ScrapDialog target;

  public ScrapDialog_ViewBinding(ScrapDialog target) {
    // Needs the dialog's content view to be set already, or the lookups below find nothing.
    this(target, target.getWindow().getDecorView());
  }

  public ScrapDialog_ViewBinding(ScrapDialog target, View source) {
    this.target = target;

    // The field cetScrapLink is bound to the view with id cet_number.
    target.cetScrapLink =
        Utils.findRequiredViewAsType(source, R.id.cet_number, "field 'cetScrapLink'", ClearableEditText.class);
    target.ivScrapThumbnail =
        Utils.findRequiredViewAsType(source, R.id.iv_scrap_image, "field 'ivScrapThumbnail'", ImageView.class);
    target.tvScrapTitle =
        Utils.findRequiredViewAsType(source, R.id.tv_scrap_title, "field 'tvScrapTitle'", TextView.class);
    target.tvScrapHost =
        Utils.findRequiredViewAsType(source, R.id.tv_scrap_host, "field 'tvScrapHost'", TextView.class);
    target.rlScrap =
        Utils.findRequiredViewAsType(source, R.id.rl_scrap, "field 'rlScrap'", RelativeLayout.class);
    target.llLoading =
        Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'llLoading'", LinearLayout.class);
    target.btnAccept =
        Utils.findRequiredViewAsType(source, R.id.btn_accept, "field 'btnAccept'", Button.class);
    target.ibClose =
        Utils.findRequiredViewAsType(source, R.id.ib_close, "field 'ibClose'", ImageButton.class);
    target.tvErrorMessage =
        Utils.findRequiredViewAsType(source, R.id.tv_error_message, "field 'tvErrorMessage'", TextView.class);
    target.tvLoading =
        Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'tvLoading'", TextView.class);
    target.btnInput =
        Utils.findRequiredViewAsType(source, R.id.btn_input, "field 'btnInput'", TextView.class);
    target.flScrapImage =
        Utils.findRequiredViewAsType(source, R.id.fl_scrap_image, "field 'flScrapImage'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ScrapDialog target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is detached before its fields are cleared, so any repeated call fails at the
    // check above.
    this.target = null;

    target.cetScrapLink = null;
    target.ivScrapThumbnail = null;
    target.tvScrapTitle = null;
    target.tvScrapHost = null;
    target.rlScrap = null;
    target.llLoading = null;
    target.btnAccept = null;
    target.ibClose = null;
    target.tvErrorMessage = null;
    target.tvLoading = null;
    target.btnInput = null;
    target.flScrapImage = null;
  }
}
