/*
 * Wires ActionLogLayout's view fields from the inflated source view and routes taps on the two
 * selector buttons to the layout's dialog methods. The constructor fills the target's fields after
 * the base binding has run. unbind undoes each assignment in reverse: first the target's fields,
 * then the button listeners, and the base class's unbind runs last.
 */
package com.kakao.channel.actionlog;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

/**
 * Binds the list, the empty message and the two filter buttons with their click handlers.
 */
public class ActionLogLayout_ViewBinding extends BaseLayout_ViewBinding {
  private ActionLogLayout target;

  /**
   * Kept apart from target.memberSelector so unbind can still reach the view and clear its
   * listener after the target's fields are nulled.
   */
  private View viewMemberSelector;

  private View viewCategorySelector;

  public ActionLogLayout_ViewBinding(final ActionLogLayout target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The description string only names the field for the error raised when the id is absent from
    // the inflated layout.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ExpandableListView.class);
    target.emptyMessage = Utils.findRequiredView(source, R.id.empty_message, "field 'emptyMessage'");
    view = Utils.findRequiredView(source, R.id.btn_member_selector, "field 'memberSelector' and method 'onSelectMemberDialog'");
    target.memberSelector = Utils.castView(view, R.id.btn_member_selector, "field 'memberSelector'", Button.class);
    viewMemberSelector = view;
    // A debouncing listener ignores a repeated tap that arrives before the first one is handled,
    // so one press opens one member dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectMemberDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_category_selector, "field 'categorySelector' and method 'onSelectCategoryDialog'");
    target.categorySelector = Utils.castView(view, R.id.btn_category_selector, "field 'categorySelector'", Button.class);
    viewCategorySelector = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectCategoryDialog();
      }
    });
  }

  @Override
  public void unbind() {
    ActionLogLayout target = this.target;
    // A null target means unbind already ran, so a second call throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.listView = null;
    target.emptyMessage = null;
    target.memberSelector = null;
    target.categorySelector = null;

    // Removing the listeners drops the anonymous listeners' hold on the layout, which they
    // captured as the final target.
    viewMemberSelector.setOnClickListener(null);
    viewMemberSelector = null;
    viewCategorySelector.setOnClickListener(null);
    viewCategorySelector = null;

    super.unbind();
  }
}
