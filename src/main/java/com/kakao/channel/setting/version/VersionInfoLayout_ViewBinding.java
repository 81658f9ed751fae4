/*
 * Connects the layout's fields and click handlers to views found in the inflated hierarchy, and
 * undoes that on unbind. The constructor looks up each required view and stores the title row
 * separately, so that its listeners can be removed later. unbind() may run only once; it clears
 * the layout's fields and listeners before delegating to the base class.
 */
package com.kakao.channel.setting.version;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class VersionInfoLayout_ViewBinding extends BaseLayout_ViewBinding {
  private VersionInfoLayout target;

  private View titleView;

  public VersionInfoLayout_ViewBinding(VersionInfoLayout target, View source) {
    super(target, source);

    this.target = target;

    target.tvCurrentVersionStatus = Utils.findRequiredViewAsType(source, R.id.tv_current_version_status_title, "field 'tvCurrentVersionStatus'", TextView.class);
    target.tvCurrentVersion = Utils.findRequiredViewAsType(source, R.id.current_version, "field 'tvCurrentVersion'", TextView.class);
    target.arrow = Utils.findRequiredView(source, R.id.arrow, "field 'arrow'");
    View view;
    // A single lookup serves the title field and both listeners.
    view = Utils.findRequiredView(source, R.id.ll_message_title, "field 'title', method 'onClick', and method 'onLongClick'");
    target.title = view;
    titleView = view;
    // DebouncingOnClickListener drops clicks that arrive in rapid succession, so presenter.update
    // is not fired repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View clicked) {
        return target.onLongClick();
      }
    });
  }

  @Override
  public void unbind() {
    VersionInfoLayout target = this.target;
    // Calling unbind a second time fails here, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCurrentVersionStatus = null;
    target.tvCurrentVersion = null;
    target.arrow = null;
    target.title = null;

    // Removing the listeners stops the views from keeping the layout reachable after unbind.
    titleView.setOnClickListener(null);
    titleView.setOnLongClickListener(null);
    titleView = null;

    super.unbind();
  }
}
