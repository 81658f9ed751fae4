/*
 * Fills and clears the two views BaseLayout marks with @BindView: the constructor looks up
 * R.id.loading and R.id.error_retry under source and fails if either is missing, and unbind nulls
 * both fields once, throwing if called again.
 */
package com.kakao.base.layout;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kakao.channel.R;

public class BaseLayout_ViewBinding implements Unbinder {
  private BaseLayout target;

  public BaseLayout_ViewBinding(BaseLayout target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredView(source, R.id.loading, "field 'progressBar'");
    target.retry = Utils.findRequiredView(source, R.id.error_retry, "field 'retry'");
  }

  @Override
  public void unbind() {
    BaseLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.retry = null;
  }
}
