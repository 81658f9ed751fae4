/*
 * Binds a PostTimeSettingDialog to its layout: it fills the dialog's title, date and time text
 * fields from a view tree, and routes clicks on four views to the dialog's onClose, onOk,
 * onDateClick and onTimeClick. The constructor does all lookups and listener setup at once. Each
 * clickable view is kept in a field so that unbind can detach its listener later. unbind may run
 * only once, and a second call throws.
 */
package com.kakao.channel.posting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.channel.R;

public class PostTimeSettingDialog_ViewBinding implements Unbinder {
  /**
   * Holds the dialog until unbind; null marks the bindings as already cleared.
   */
  private PostTimeSettingDialog target;

  /**
   * Kept only so that unbind can remove the click listener from this view.
   */
  private View view2131296355;

  private View view2131296356;

  private View view2131296505;

  private View view2131296517;

  public PostTimeSettingDialog_ViewBinding(PostTimeSettingDialog target) {
    // Searches under the dialog window's decor view, so the dialog's layout must already be set or
    // the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  public PostTimeSettingDialog_ViewBinding(final PostTimeSettingDialog target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClose'");
    view2131296355 = view;
    // A debouncing listener ignores a repeat click that arrives before the earlier one is handled,
    // so a double tap does not call onClose twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onOk'");
    view2131296356 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOk();
      }
    });
    view = Utils.findRequiredView(source, R.id.l_date, "method 'onDateClick'");
    view2131296505 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.l_time, "method 'onTimeClick'");
    view2131296517 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeClick();
      }
    });
  }

  @Override
  public void unbind() {
    PostTimeSettingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the guard above catches a second call.
    this.target = null;

    target.tvTitle = null;
    target.tvDate = null;
    target.tvTime = null;

    // Removing the listener drops the anonymous class's reference to the dialog, so the view no
    // longer keeps it reachable.
    view2131296355.setOnClickListener(null);
    view2131296355 = null;
    view2131296356.setOnClickListener(null);
    view2131296356 = null;
    view2131296505.setOnClickListener(null);
    view2131296505 = null;
    view2131296517.setOnClickListener(null);
    view2131296517 = null;
  }
}
