/*
 * Binds the layout's four edit text fields and the four row views to their ids and routes clicks
 * on all eight views to the layout's onClick, in ButterKnife's binding style. The constructor
 * looks up each view and keeps it so unbind can later remove its listener. Unbind clears the
 * layout's fields and every listener, then calls the base binding's unbind. A second unbind
 * throws.
 */
package com.kakao.channel.info;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class ChannelNoteInfoLayout_ViewBinding extends BaseLayout_ViewBinding {
  /**
   * Set in the constructor and nulled by unbind, which uses null to mark the bindings as already
   * cleared.
   */
  private ChannelNoteInfoLayout target;

  /**
   * Each Binding field keeps the view that got a click listener, so unbind can remove the listener
   * even after the layout's own fields are nulled.
   */
  private View etSiteBinding;

  private View etTelBinding;

  private View etMailBinding;

  private View etAddressBinding;

  private View siteBinding;

  private View telephoneBinding;

  private View emailBinding;

  private View addressBinding;

  public ChannelNoteInfoLayout_ViewBinding(ChannelNoteInfoLayout target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the source view, and the description
    // string names the field and method in that error. The debouncing listener ignores further
    // clicks until the pending one is handled, so a quick double tap gives one onClick call.
    view = Utils.findRequiredView(source, R.id.et_site, "field 'etSite' and method 'onClick'");
    target.etSite = Utils.castView(view, R.id.et_site, "field 'etSite'", EditText.class);
    etSiteBinding = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_tel, "field 'etTel' and method 'onClick'");
    target.etTel = Utils.castView(view, R.id.et_tel, "field 'etTel'", EditText.class);
    etTelBinding = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_mail, "field 'etMail' and method 'onClick'");
    target.etMail = Utils.castView(view, R.id.et_mail, "field 'etMail'", EditText.class);
    etMailBinding = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_address, "field 'etAddress' and method 'onClick'");
    target.etAddress = Utils.castView(view, R.id.et_address, "field 'etAddress'", EditText.class);
    etAddressBinding = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The row views have no matching field in the layout, so they are only looked up and given a
    // listener, with no castView.
    view = Utils.findRequiredView(source, R.id.site, "method 'onClick'");
    siteBinding = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.telephone, "method 'onClick'");
    telephoneBinding = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.email, "method 'onClick'");
    emailBinding = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.address, "method 'onClick'");
    addressBinding = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy lets the method null this.target first and still reach the layout's fields.
    ChannelNoteInfoLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSite = null;
    target.etTel = null;
    target.etMail = null;
    target.etAddress = null;

    etSiteBinding.setOnClickListener(null);
    etSiteBinding = null;
    etTelBinding.setOnClickListener(null);
    etTelBinding = null;
    etMailBinding.setOnClickListener(null);
    etMailBinding = null;
    etAddressBinding.setOnClickListener(null);
    etAddressBinding = null;
    siteBinding.setOnClickListener(null);
    siteBinding = null;
    telephoneBinding.setOnClickListener(null);
    telephoneBinding = null;
    emailBinding.setOnClickListener(null);
    emailBinding = null;
    addressBinding.setOnClickListener(null);
    addressBinding = null;

    // The base unbind runs last, after this class has released its own views.
    super.unbind();
  }
}
