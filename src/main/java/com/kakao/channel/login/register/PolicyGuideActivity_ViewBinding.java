/*
 * Connects PolicyGuideActivity's views to its handlers. Both checkboxes call onChecked, and the
 * two detail links and the agree button call onClick through debounced click listeners. Each view
 * is kept in a field so unbind can detach its listener and drop the reference. A second unbind
 * throws.
 */
package com.kakao.channel.login.register;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.channel.R;

public class PolicyGuideActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks the binding as already released.
   */
  private PolicyGuideActivity target;

  /**
   * Agreement checkbox kept for unbind. The next fields hold privacy, agreement_detail,
   * privacy_detail and the agree button, in that order.
   */
  private View view2131296345;

  private View view2131297067;

  private View view2131296346;

  private View view2131297068;

  private View view2131296391;

  public PolicyGuideActivity_ViewBinding(PolicyGuideActivity target) {
    // Uses the window's decor view as the root, so ids are searched in the activity's whole view
    // tree.
    this(target, target.getWindow().getDecorView());
  }

  public PolicyGuideActivity_ViewBinding(final PolicyGuideActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the method when an id is absent, so a layout
    // missing any of the five views cannot bind.
    view = Utils.findRequiredView(source, R.id.agreement, "method 'onChecked'");
    view2131296345 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Both checkboxes feed one handler, which tells them apart by id.
        target.onChecked(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy, "method 'onChecked'");
    view2131297067 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onChecked(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.agreement_detail, "method 'onClick'");
    view2131296346 = view;
    // DebouncingOnClickListener filters clicks repeated in quick succession before calling
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_detail, "method 'onClick'");
    view2131297068 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_agree_and_proceed, "method 'onClick'");
    view2131296391 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PolicyGuideActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    ((CompoundButton) view2131296345).setOnCheckedChangeListener(null);
    view2131296345 = null;
    ((CompoundButton) view2131297067).setOnCheckedChangeListener(null);
    view2131297067 = null;
    // Listeners are removed before the references are dropped, so these views no longer call into
    // the released activity.
    view2131296346.setOnClickListener(null);
    view2131296346 = null;
    view2131297068.setOnClickListener(null);
    view2131297068 = null;
    view2131296391.setOnClickListener(null);
    view2131296391 = null;
  }
}
