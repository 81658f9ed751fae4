/*
 * Binds the header row's two date TextViews into the holder's from and to fields and routes taps
 * on them to onFromClick and onToClick. unbind undoes all of it and may run once per binding.
 */
package com.kakao.channel.stat;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.channel.R;

public class DetailedStatAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private DetailedStatAdapter.HeaderViewHolder target;

  private View fromView;

  private View toView;

  public DetailedStatAdapter$HeaderViewHolder_ViewBinding(final DetailedStatAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws, quoting this description, if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.from, "field 'from' and method 'onFromClick'");
    target.from = Utils.castView(view, R.id.from, "field 'from'", TextView.class);
    fromView = view;
    // The debouncing listener ignores further clicks until its re-enable step has run on the main
    // thread, so a rapid double tap posts one event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFromClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.to, "field 'to' and method 'onToClick'");
    target.to = Utils.castView(view, R.id.to, "field 'to'", TextView.class);
    toView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToClick();
      }
    });
  }

  @Override
  public void unbind() {
    DetailedStatAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.from = null;
    target.to = null;

    // Removing the listeners drops the anonymous classes that hold the holder, so the views stop
    // keeping it reachable.
    fromView.setOnClickListener(null);
    fromView = null;
    toView.setOnClickListener(null);
    toView = null;
  }
}
