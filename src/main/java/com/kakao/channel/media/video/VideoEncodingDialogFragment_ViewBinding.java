/*
 * Connects VideoEncodingDialogFragment's four view fields to views found in the inflated layout by
 * id and sends cancel-button clicks to onCancelClick. unbind undoes both, nulling the fields and
 * removing the click listener, and may be called only once.
 */
package com.kakao.channel.media.video;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.kakao.channel.R;

public class VideoEncodingDialogFragment_ViewBinding implements Unbinder {
  private VideoEncodingDialogFragment target;

  /**
   * Kept so unbind can remove the click listener from the cancel button.
   */
  private View view7f0804f6;

  @UiThread
  public VideoEncodingDialogFragment_ViewBinding(final VideoEncodingDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.loading = Utils.findRequiredView(source, R.id.iv_loading, "field 'loading'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'progressBar'", RoundCornerProgressBar.class);
    view = Utils.findRequiredView(source, R.id.tv_btn_cancel, "field 'cancelBtn' and method 'onCancelClick'");
    target.cancelBtn = view;
    view7f0804f6 = view;
    // The debouncing listener drops rapid repeat clicks, so onCancelClick is not run twice for a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    target.description = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'description'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoEncodingDialogFragment target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.loading = null;
    target.progressBar = null;
    target.cancelBtn = null;
    target.description = null;

    view7f0804f6.setOnClickListener(null);
    view7f0804f6 = null;
  }
}
