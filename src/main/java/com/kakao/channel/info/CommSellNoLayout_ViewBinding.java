/*
 * Binds a CommSellNoLayout's fields to views found by id in the source view, and sends clicks on
 * the seller-type field to the layout's showSellerType. Each lookup goes through Utils, which
 * fails with the quoted field description if the id is missing or the view has the wrong type. The
 * seller-type view is also kept here, so that unbind can detach its click listener after clearing
 * the layout's fields.
 */
package com.kakao.channel.info;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;
import com.kakao.channel.common.widget.ClearableEditText;

public class CommSellNoLayout_ViewBinding extends BaseLayout_ViewBinding {
  private CommSellNoLayout target;

  private View sellerTypeView;

  public CommSellNoLayout_ViewBinding(final CommSellNoLayout target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.et_seller_type, "field 'vSellerType' and method 'showSellerType'");
    target.vSellerType = Utils.castView(view, R.id.et_seller_type, "field 'vSellerType'", EditText.class);
    sellerTypeView = view;
    // ButterKnife's debouncing listener drops repeat taps that arrive in quick succession, so one
    // tap opens the seller-type choice once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSellerType();
      }
    });
    target.vReportNo = Utils.findRequiredViewAsType(source, R.id.et_report_no, "field 'vReportNo'", ClearableEditText.class);
    target.reportNoLayout = Utils.findRequiredView(source, R.id.l_report_no, "field 'reportNoLayout'");
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    CommSellNoLayout target = this.target;
    // A second unbind call ends here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vSellerType = null;
    target.vReportNo = null;
    target.reportNoLayout = null;
    target.divider = null;

    // Removing the listener drops the anonymous class's reference to the layout.
    sellerTypeView.setOnClickListener(null);
    sellerTypeView = null;

    super.unbind();
  }
}
