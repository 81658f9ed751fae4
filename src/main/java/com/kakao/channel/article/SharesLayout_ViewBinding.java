/*
 * Points SharesLayout's list view field at the view with id lv_list when constructed and clears it
 * again on unbind, on top of the base binding's own work.
 */
package com.kakao.channel.article;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class SharesLayout_ViewBinding extends BaseLayout_ViewBinding {
  private SharesLayout target;

  public SharesLayout_ViewBinding(SharesLayout target, View source) {
    super(target, source);

    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    SharesLayout target = this.target;
    // The first unbind clears target, so any second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    super.unbind();
  }
}
