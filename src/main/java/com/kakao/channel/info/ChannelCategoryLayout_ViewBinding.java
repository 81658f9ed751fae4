/*
 * Wires ChannelCategoryLayout's four category views. Each field is assigned from the source view,
 * and both a container and its edit text get a debouncing listener, so tapping either opens the
 * same dialog. unbind first clears the layout's fields, then detaches every listener, then hands
 * over to the base binding. Calling unbind a second time throws.
 */
package com.kakao.channel.info;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class ChannelCategoryLayout_ViewBinding extends BaseLayout_ViewBinding {
  private ChannelCategoryLayout target;

  /**
   * Each bound view is kept here so unbind can detach its listener after the layout's own fields
   * have been nulled.
   */
  private View view2131297047;

  private View view2131296621;

  private View view2131296464;

  private View view2131296612;

  public ChannelCategoryLayout_ViewBinding(final ChannelCategoryLayout target, View source) {
    // The base binding runs first, before this class touches any view.
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws when its id is missing, so the layout resource must contain all four ids;
    // the description string names the field and method for that error.
    view = Utils.findRequiredView(source, R.id.parent_category_layout, "field 'parentCategory' and method 'onSelectParentCategoryDialog'");
    target.parentCategory = view;
    view2131297047 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectParentCategoryDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_parent_category, "field 'parentCategoryEditText' and method 'onSelectParentCategoryDialog'");
    // castView throws unless the view found is an EditText.
    target.parentCategoryEditText = Utils.castView(view, R.id.et_parent_category, "field 'parentCategoryEditText'", EditText.class);
    view2131296621 = view;
    // The debouncing listener ignores a rapid repeat click, so a fast double tap opens the dialog
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectParentCategoryDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.child_category_layout, "field 'childCategory' and method 'onSelectChildCategoryDialog'");
    target.childCategory = view;
    view2131296464 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectChildCategoryDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_child_category, "field 'childCategoryEditText' and method 'onSelectChildCategoryDialog'");
    target.childCategoryEditText = Utils.castView(view, R.id.et_child_category, "field 'childCategoryEditText'", EditText.class);
    view2131296612 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectChildCategoryDialog();
      }
    });
  }

  @Override
  public void unbind() {
    ChannelCategoryLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before any clearing makes a second unbind hit the exception above.
    this.target = null;

    target.parentCategory = null;
    target.parentCategoryEditText = null;
    target.childCategory = null;
    target.childCategoryEditText = null;

    view2131297047.setOnClickListener(null);
    view2131297047 = null;
    view2131296621.setOnClickListener(null);
    view2131296621 = null;
    view2131296464.setOnClickListener(null);
    view2131296464 = null;
    view2131296612.setOnClickListener(null);
    view2131296612 = null;

    // Releases the base binding last, mirroring the constructor, which bound it first.
    super.unbind();
  }
}
